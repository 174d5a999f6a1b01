/*
 * Shows a paged, sortable list of course search results. Its starting filters come from the host
 * activity's intent extras and its location from LocationUtil. Every request goes through
 * execWebTask, which turns the shared filter fields, sort key and page counter into a parameter
 * map; flag 3 fetches a first page and flag 4 fetches the next one to append. onTaskComplete
 * checks the reply, advances curPage and passes the rows to the handler, which replaces or extends
 * the adapter's data. Sort tabs, the filter popup's OK button, the address picker and pull-down
 * refresh each reset paging before asking for a first page again.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.CourseOutlineAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.CourseListInfo;
import cn.lanvevia.stu.bean.CourseOutline;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceFragment.CategorySelectedItem;
import cn.lanvevia.stu.fragment.StudyPeriodDlgFragment.ListItemChoiceListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.FilterPopupWindow;
import cn.lanvevia.stu.widget.NaviTabButton;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程搜索结果
 */
public class CourseSearchListFragment extends BaseFragment implements
		ScrollTabHolder, MyLocListener, WebTaskListener, OnClickListener,
		SubjectChoiceListener, ListItemChoiceListener {

	private Button filterBtn;
	private PullToRefreshListView courseListView;
	private TextView emptyTxtView;
	/**
	 * The key fields stay null when the intent lacks them, and execWebTask turns each null into an
	 * empty string before sending. oderStr holds the value sent as "sort": "visit", "price" or
	 * "dist".
	 */
	private String keyPeriod, keyTime, keySubject,oderStr, locX = "", locY = "", courseName,subjectName;
	private CourseOutlineAdapter courseOutlineAdp;
	private LinearLayout edtAddrImgView;
	private NaviTabButton[] mTabButtons;
	private LocationUtil.MLocation mLocation;
	private TextView addrTextView;
	/**
	 * Each task is kept so onDestroy can detach its listener; a new request started from the same
	 * place overwrites the earlier reference.
	 */
	private WebTask webTask1, webTask2, webTask3, webTask4, webTask5;
	/**
	 * curPage counts pages received since the last reset and drives the "perpage" parameter.
	 * curRecordNum sums the rows received and is compared with rowSum when a pull-up returns
	 * nothing.
	 */
	private int curPage = 0, curRecordNum,visibleItemCount;
	private boolean isInit = false, isLoading = false;
	private int visibleLastIndex = 0;
	/**
	 * Stays -1 until a sort tab is clicked or an address is picked. After that it holds the tab
	 * index (0 popularity, 1 price, 2 distance), which onTaskComplete maps to a message code.
	 */
	private int orderChoice = -1;
	FilterPopupWindow menuWindow ;
	StudyPeriodDlgFragment periodDlg;
	/**
	 * Message codes for the handler. ORDER_DISTANCE equals 2, so it also works as the distance
	 * tab's index in setOrgOrderIndicator and orderChoice.
	 */
	private static final int INIT_LISTVIEW = 1,ORDER_DISTANCE = 2,ORDER_PRICE=3,ORDER_POPULAR=4,LOADDATA_LISTVIEW=5;
	/**
	 * Request code for the address picker, matched in onActivityResult.
	 */
	public static final int  ADDRREQUSET=1;
	private static final String TAG = "CourseSearchListFragment";
	ScrollTabHolder scrollTabHolder;

	// 刷新第一页数据，2-5处理刷新后续列表以及按某条件排序的列表
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			List<CourseOutline> objList = (List<CourseOutline>) msg.obj;
			// Every message comes from onTaskComplete with a non-empty list, so its size is added
			// to the running count before the switch.
			curRecordNum += objList.size();
			switch (msg.what) {
			// The first four codes all replace the adapter's rows and re-attach it; only
			// LOADDATA_LISTVIEW appends.
			case INIT_LISTVIEW:
				courseOutlineAdp.setListData(objList);
				courseListView.setAdapter(courseOutlineAdp);
				break;
			case ORDER_DISTANCE:
			case ORDER_PRICE:
			case ORDER_POPULAR:
				courseOutlineAdp.setListData(objList);
				courseListView.setAdapter(courseOutlineAdp);
				break;
			case LOADDATA_LISTVIEW:
				courseOutlineAdp.addListData(objList);
				break;

			}
		}
	};
	
	/**
	 * 系统恢复页面时用（没有搜索条件，也不听定位）：宿主 Activity 每次创建都会换上新的列表页，恢复出的这一个随即被替换
	 */
	public CourseSearchListFragment() {
	}

	/**
	 * With no extras all filter keys stay null. Location updates are registered here and removed
	 * in onDestroy. mLocation may be null, and init then falls back to popularity order.
	 */
	public CourseSearchListFragment(Activity activity,Context context) {
		super(activity,context);
		// 取出页面传入的参数
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null){
			keyPeriod = bundle.getString("key_period");
			keyTime = bundle.getString("key_time");
			keySubject = bundle.getString("key_subject_id");
			courseName = bundle.getString("key_name");
			subjectName = bundle.getString("key_subject_name");
		}
		LocationUtil.getInstance(mContext).addMyLocListener(this);
		mLocation = LocationUtil.getInstance(mContext).getLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier call is detached from its old parent and returned again, so
		// its widgets, listeners and loaded rows survive. Otherwise the layout is inflated into
		// mView before the base onCreateView runs, and its return value becomes mView.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
				parent.removeView(mView);
		} else {
			mView = inflater.inflate(R.layout.fragment_course_search_list, container,
					false);
			mView = super.onCreateView(inflater, container, savedInstanceState);
		}
		return mView;
	}

	@Override
	protected void initViews() {
		//绑定组件
		initTitleBar();
		courseListView = (PullToRefreshListView) findViewById(R.id.course_content_list);
		courseOutlineAdp = new CourseOutlineAdapter(getActivity());
		courseListView.setAdapter(courseOutlineAdp);
		emptyTxtView = (TextView) findViewById(R.id.empty_view);
		addrTextView = (TextView) findViewById(R.id.myAddr);
		edtAddrImgView = (LinearLayout)findViewById(R.id.imgEdtAddr);
		// The tabs are stored in index order: popularity, price, distance. The index set on each
		// button is what clickListner compares with orderChoice.
		mTabButtons = new NaviTabButton[3];
		mTabButtons[0] = (NaviTabButton) findViewById(R.id.nb_order_popular);
		mTabButtons[1] = (NaviTabButton) findViewById(R.id.nb_order_price);
		mTabButtons[2] = (NaviTabButton) findViewById(R.id.nb_order_distane);
		mTabButtons[0].setTitle(getString(R.string.order_by_popular));
		mTabButtons[0].setIndex(0);
		mTabButtons[0].setOnClickListener(clickListner);
		mTabButtons[1].setTitle(getString(R.string.order_by_price));
		mTabButtons[1].setIndex(1);
		mTabButtons[1].setOnClickListener(clickListner);
		mTabButtons[2].setTitle(getString(R.string.order_by_distance));
		mTabButtons[2].setIndex(2);
		mTabButtons[2].setOnClickListener(clickListner);
		//筛选按钮
		filterBtn = (Button) findViewById(R.id.filter);
		filterBtn.setOnClickListener(this);
		//注册课程科目选择监听器
		ContextApplication.mContextApp.setSubChoiceListener(this);
	}

	private void initTitleBar() {
		ImageView action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(this);
		TextView action_title = (TextView) findViewById(R.id.action_title);
		action_title.setText("课程");
	}
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}
	
	@Override
	protected void initEvents() {
		// The holder is this fragment itself, so the list and header scroll events below reach its
		// own onScroll and onHeaderScroll.
		setScrollTabHolder(this);
		// listview设置刷新和加载监听器
		courseListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at the first page: curPage 0 makes execWebTask send
						// an empty "perpage", and the flag-3 reply replaces the list.
						curPage = 0;
						curRecordNum = 0;
						webTask1 = WebTask.newTask(
								3, CourseSearchListFragment.this);
						execWebTask(webTask1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-up keeps curPage. After one page is loaded (curPage 1) the request
						// asks for "2", and the flag-4 reply is appended.
						webTask2 = WebTask.newTask(4,
								CourseSearchListFragment.this);
						execWebTask(webTask2);
					}
				});
		courseListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null){
					scrollTabHolder.onScroll(view, firstVisibleItem,visibleItemCount,totalItemCount, 0);
				}
			}

		});
		
		courseListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener(){

			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header movement is passed on only while the list is at its top.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
				}
			}
		});

		// 修改地址点击事件
		edtAddrImgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MyAddrSearchActivity.class);
				startActivityForResult(intent, ADDRREQUSET);

			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case ADDRREQUSET:
				// The picked address replaces every filter and the location, distance order is
				// selected, and a fresh first page is requested.
				if (resultCode == Activity.RESULT_OK){
					//首先需要把页面参数置空，否则会影响修改地址请求数据
					this.initCondition();
					String addr = data.getStringExtra("addr");
					locX = data.getStringExtra("latitude");
					locY = data.getStringExtra("longitude");
					// 设置显示地点
					addrTextView.setText(addr);
					oderStr = "dist";
					setOrgOrderIndicator(ORDER_DISTANCE);
					// With orderChoice at 2, the reply arrives as ORDER_DISTANCE, and a later
					// click on the distance tab sends nothing.
					orderChoice = ORDER_DISTANCE;
					webTask3 = WebTask.newTask(3,this);
					execWebTask(webTask3);
				}
				break;
			default:
			
		}
	}

	/**
	 * Resets the page and every filter and leaves distance as the sort; curRecordNum and
	 * courseName are left as they are.
	 */
	private void initCondition(){
		curPage = 0;
		keyPeriod = "";
		keyTime = "";
		keySubject = "";
		oderStr = "dist";
		locX = "";
		locY = "";
	}
	
	// 设置标签的风格
	public void setOrgOrderIndicator(int which) {
		// All three tabs are cleared before one is highlighted, so exactly one shows as selected;
		// which must be 0 to 2.
		mTabButtons[0].setHeaderSelectedColor(false);
		mTabButtons[1].setHeaderSelectedColor(false);
		mTabButtons[2].setHeaderSelectedColor(false);
		mTabButtons[which].setHeaderSelectedColor(true);
	}

	// 增加点击事件
	OnClickListener clickListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NaviTabButton nBtnButton = (NaviTabButton) v;
			int mIndex = nBtnButton.getIndex();
			// Before any tab is clicked, orderChoice takes the initial sort (popularity without a
			// location, else distance), so a first click on that tab sends no request.
			if (orderChoice == -1)
				orderChoice = "visit".equals(oderStr) ? 0 : ORDER_DISTANCE;
			// Clicking the tab already in use does nothing.
			if (orderChoice != mIndex) {
				setOrgOrderIndicator(mIndex);
				orderChoice = mIndex;
				orderHandle(orderChoice);
			}
		}

	};

	View.OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			Intent intent;

			switch (v.getId()) {

			case R.id.layout_filter1:
				//进入科目选择页面
				intent = new Intent(getActivity(),MajorCategoryChoiceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("page_from", "CourseSearchListFragment");
				startActivity(intent);
				break;
			case R.id.layout_filter2:
				// The period dialog is created once and reused; its choice arrives in
				// onChoiceComplete.
				if (periodDlg == null){
					periodDlg = new StudyPeriodDlgFragment();
					periodDlg.setListIemChoiceListener(CourseSearchListFragment.this);
				}
				periodDlg.show(getActivity().getFragmentManager(), "period");
				break;
			// OK clears the start-time filter but keeps subject and period. It then drops the
			// loaded rows and requests a first page with the current filters.
			case R.id.btn_ok:
				keyTime = "";
				curPage = 0;
				curRecordNum = 0;
				courseOutlineAdp.clearItem();
				menuWindow.dismiss();
				WebTask webTask = WebTask.newTask(3, CourseSearchListFragment.this);
				execWebTask(webTask);
			default:
				break;
			}
		}
	};

	/**
	 * Maps a tab index to the sort key, with any other value falling back to "dist". It then
	 * resets paging, empties the adapter and requests a first page.
	 */
	private void orderHandle(int choice) {
		switch (choice) {
		case 0:
			oderStr = "visit";
			break;
		case 1:
			oderStr = "price";
			break;
		case 2:
			oderStr = "dist";
			break;
		default:
			oderStr = "dist";
		}
		curPage = 0;
		curRecordNum = 0;
		// 去除掉上次listview的数据
		courseOutlineAdp.clearItem();
		webTask4 = WebTask.newTask(3, this);
		execWebTask(webTask4);

	}

	private void execWebTask(WebTask webTask) {
		String pageString;
		// Empty for the first page, otherwise the next page number: curPage 1 sends "2" and
		// curPage 2 sends "3".
		pageString = curPage == 0 ? "" : String.valueOf(curPage + 1);
		// Filters missing from the intent, or null for any other reason, become empty strings so
		// these map entries never hold null.
		keyPeriod = keyPeriod == null?"":keyPeriod;
		keyTime = keyTime == null?"":keyTime;
		keySubject = keySubject == null?"":keySubject;
		//值为空时直接传空字符串
		locX = locX == null?"":locX;
		locY = locY == null?"":locY;
		courseName = courseName == null?"":courseName;
		Map<String, String> map = new HashMap<String, String>();
		map.put("perpage", pageString);
		map.put("sort", oderStr);
		map.put("ids", keySubject);
		map.put("age", keyPeriod);
		map.put("start_time", keyTime);
		map.put("name", courseName);
		map.put("x", locX);
		map.put("y", locY);
		webTask.execute(map);
	}
	

	@Override
	protected void init() {
		//设置初始化请求条件	
		// 地址的参数放在获取地址后进行修改
		if (mLocation != null) {
			// With a known location the first request is sorted by distance from it. Without one
			// it is sorted by visits, and the popularity tab is highlighted instead.
			addrTextView.setText(mLocation.addr);
			locX = String.valueOf(mLocation.latitude);
			locY = String.valueOf(mLocation.longitude);
			oderStr = "dist";
			setOrgOrderIndicator(ORDER_DISTANCE);
		} else {
			oderStr = "visit";
			addrTextView.setText("定位失败");
			// 设为根据访问量的顺序排
			setOrgOrderIndicator(0);
		}
		// 开启任务
		webTask5 = WebTask.newTask(3, this);
		// orderChoice is still -1 here, so the reply is delivered as INIT_LISTVIEW. The loading
		// box opened next is closed in onTaskComplete's case 3 or in the error, timeout and cancel
		// callbacks.
		execWebTask(webTask5);
		showLoadingDialog("加载中,请等待...");
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener on each task is cleared so that no late result reaches this fragment after
		// it is destroyed; no result will close its loading box, so that is closed here.
		dismissLoadingDialog();
		LocationUtil.getInstance(getActivity()).removeMyLocListener(this);
		courseOutlineAdp.clearData();
		courseListView.setAdapter(null);
		if (webTask1 != null)
			webTask1.setTaskListener(null);
		if (webTask2 != null)
			webTask2.setTaskListener(null);
		if (webTask3 != null)
			webTask3.setTaskListener(null);
		if (webTask4 != null)
			webTask4.setTaskListener(null);
		if (webTask5 != null)
			webTask5.setTaskListener(null);
	}
	
	@Override
	public void onSendMyLoc(cn.lanvevia.stu.util.LocationUtil.MLocation mLoc) {
		// A new fix updates the coordinates and shown address used by later requests; it does not
		// reload the list.
		if (mLoc != null) {
			mLocation = mLoc;
			locX = String.valueOf(mLoc.latitude);
			locY = String.valueOf(mLoc.longitude);
			// 设置显示地点
			addrTextView.setText(mLoc.addr);
		}
	}
	
	@Override
	public void onTaskComplete(int flags, Object obj) {
		// The pull indicator is stopped first so it also ends when the reply is null.
		courseListView.onRefreshComplete();
		if (obj == null)
			return;
		GsonResponse response = (GsonResponse) obj;
		String code = response.getCode();
		switch (flags) {
		case 3:
			dismissLoadingDialog();
			// "0" is the success code. Any other code, or an empty page, shows the no-record view
			// instead.
			if ("0".equals(code)) {
				CourseListInfo courseListInfo = (CourseListInfo) response.getResult();
				if (courseListInfo != null
						&& courseListInfo.getInfo() != null
						&& courseListInfo.getInfo().size() > 0) {
					List<CourseOutline> list = courseListInfo.getInfo();
					courseListView.setVisibility(View.VISIBLE);
					emptyTxtView.setVisibility(View.GONE);
					// A missing or blank total leaves the inherited pageSum and rowSum unchanged.
					if (courseListInfo.getTotalPage() != null
							&& !"".equals(courseListInfo.getTotalPage()))
						pageSum = Integer.parseInt(courseListInfo.getTotalPage());
					if (courseListInfo.getDataNum() != null
							&& !"".equals(courseListInfo.getDataNum()))
						rowSum = Integer.parseInt(courseListInfo.getDataNum());
					Message msg = handler.obtainMessage();
					// The message code follows orderChoice: -1 before any sort change, 0
					// popularity, 1 price, otherwise distance.
					if (orderChoice == -1) {
						msg.what = INIT_LISTVIEW;
					} else if (orderChoice == 0) {
						msg.what = ORDER_POPULAR;
					} else if (orderChoice == 1) {
						msg.what = ORDER_PRICE;
					} else {
						msg.what = ORDER_DISTANCE;
					}
					// 更新listView
					msg.obj = list;
					msg.sendToTarget();
					curPage++;
				} else {
					Utils.noEmptyRec(getContext(), courseListView, "无相关记录");
				}
			} else {
				Utils.noEmptyRec(getContext(), courseListView, "无相关记录");
			}
			break;
		case 4:
			// A non-"0" code on a pull-up is ignored. With rowSum 25 and pages of 10, after 10, 10
			// and 5 rows curRecordNum is 25, so an empty fourth page shows "no more".
			if ("0".equals(code)) {
				CourseListInfo courseListInfo = (CourseListInfo) response.getResult();
				List<CourseOutline> list = courseListInfo != null ? courseListInfo.getInfo() : null;
				// 上拉加载更多操作
				if (list != null
						&& list.size() > 0) {
					Message msg = handler.obtainMessage();
					msg.what = LOADDATA_LISTVIEW;
					msg.obj = list;
					msg.sendToTarget();
					curPage++;
				} else {
					// 已加载的记录数达到总记录数时提示没有更多
					if (curRecordNum >= rowSum)
						T.show(getContext(), "暂无更多", 1);
				}
			}
			break;
		default:
		}

	}

	@Override
	public void onTaskError(int flags, int err_code) {
		courseListView.onRefreshComplete();
		dismissLoadingDialog();
		// err_code 0 is treated as no network and shows both the empty-list text and a dialog; any
		// other code shows only the server error text.
		if( err_code == 0 ){
			Utils.noEmptyRec(getContext(), courseListView, "网络连接错误");
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		}else{
			Utils.noEmptyRec(getContext(), courseListView, "服务器响应错误");
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		courseListView.onRefreshComplete();
		Utils.noEmptyRec(getContext(), courseListView, "服务器超时错误");
		dismissLoadingDialog();
	}

	@Override
	public void onTaskCanceled(int flags) {
		courseListView.onRefreshComplete();
		// Cancellation shows the same timeout text as onTaskTimeUp.
		Utils.noEmptyRec(getContext(), courseListView, "服务器超时错误");
		dismissLoadingDialog();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pagePosition) {
		
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition){
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_back:
			getActivity().finish();
			break;
		case R.id.filter:
			//实例化fiter 窗口
			menuWindow = new FilterPopupWindow(getActivity(), itemsOnClick,"学习科目","针对人群");
			//显示窗口
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.course_list_layout), 
				Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	@Override
	public void onChoiceComplete(String perio_id,String perio_name) {
		// menuWindow exists here because the period dialog is opened only from it. The new period
		// is sent with the next request, which OK starts.
		menuWindow.seFilterVal2(perio_name);
		// 赋予全局变量keyPeriod，否则获取到的页面查询参数为空
		keyPeriod = perio_id;
	}

	@Override
	public void notifyPage(List<CategorySelectedItem> list) {
		// Only the first selected category is used; a null or empty list leaves the subject filter
		// as it was.
		if (list != null && list.size() > 0) {
			menuWindow.seFilterVal1(list.get(0).cname);
			keySubject = list.get(0).cid;
		}
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {

		// Moves list position 2 to scrollHeight pixels from the top, unless scrollHeight is 0 and
		// the list is already scrolled past position 1.
		if (scrollHeight != 0
				|| courseListView.getRefreshableView().getFirstVisiblePosition() < 2) {

			courseListView.getRefreshableView()
					.setSelectionFromTop(2, scrollHeight);
		}

	}
}
