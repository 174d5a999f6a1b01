/*
 * Shows nearby classmates in a pull-to-refresh grid, loaded page by page through web tasks whose
 * query is built from shared fields for sex, subject, sort order and coordinates. init picks
 * distance sort when a location is known, otherwise popularity, and fetches the first page.
 * onTaskComplete handles replies: flag 33 replaces the list and flag 34 appends the next page,
 * both by posting the rows to a Handler that updates the adapter. The order tabs, the filter
 * popup's OK button and the address picker change the shared fields, reset paging and reload from
 * page 0.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.NearbyClassMateAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.ClassMateListInfo;
import cn.lanvevia.stu.bean.ClassMateSearchListInfo;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.view.FilterPopupWindow;
import cn.lanvevia.stu.widget.NaviTabButton;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassMateSearchListFragment extends cn.lanvevia.stu.core.BaseFragment implements ScrollTabHolder,MyLocListener,WebTaskListener,SubjectChoiceListener,SexDlgFragment.SexChoiceListener,View.OnClickListener{
	private PullToRefreshGridView mPullRefreshGridView;
	private NearbyClassMateAdapter mAdapter;
	private GridView mGridView;
	private TextView emptyTxtView;
	private TextView addrTextView;
	private LinearLayout edtAddrImgView;
	private NaviTabButton[] mTabButtons;
	private SexDlgFragment sexSelectDlg;
	/**
	 * One task per trigger: pull-down (1), address result (2), init (3), order tab (4), pull-up
	 * (5), filter OK (6); they are kept so onDestroy can detach each one's listener.
	 */
	WebTask webTask1,webTask2,webTask3,webTask4,webTask5,webTask6;
	FilterPopupWindow menuWindow;
	//查询条件
	private String sex = "";
	/**
	 * May stay null until set; execWebTask turns null into "" before sending it as "ids".
	 */
	private String subject;
	private String locX = "";//用户当前坐标
	private String locY = "";
	/**
	 * Count of pages loaded so far; 0 means the next request asks for the first page. It is raised
	 * only after a reply with rows.
	 */
	private int curPage = 0;
	private int totalRecord = 0;
	/**
	 * Running count of rows received: the handler adds each batch, and every list restart resets
	 * it to 0.
	 */
	private int curRecordNum;
	private int downloadFlags = 0;
	private LocationUtil.MLocation mLocation;
	/**
	 * Request code for the address search activity, matched in onActivityResult.
	 */
	public static final int ADDRREQUSET = 1;
	
	Button filterBtn;
	//异步线程更新列表
	private static final int INIT_LISTVIEW = 1;
	private static final int ORDER_DISTANCE = 2;
	private static final int ORDER_LIVENESS = 3;
	private static final int ORDER_POPULAR = 4;
	private static final int LOADDATA_LISTVIEW = 5;
	ScrollTabHolder scrollTabHolder;
	
	/**
	 * -1 until a tab takes effect; otherwise 0 popular, 1 liveness, 2 distance, matching the tab
	 * indexes. Paths that set distance sort without a tab may leave it at -1.
	 */
	private int orderChoice = -1;

	/**
	 * Value sent as "sort": "pop", "active" or "dist".
	 */
	private String oderStr = "";
	/**
	 * Created with no Looper, so it runs on the creating thread. msg.obj must be a List of rows,
	 * and its size is counted before the switch.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<ClassMateListInfo> dataList = (List<ClassMateListInfo>) msg.obj;
			curRecordNum += dataList.size();	
			switch(msg.what){
			case INIT_LISTVIEW:
				mAdapter.setItemLast(dataList);
				downloadFlags = 1;
				break;
			case ORDER_DISTANCE:
			case ORDER_LIVENESS:
			case ORDER_POPULAR:
				mAdapter.setItemLast(dataList);
				downloadFlags = 1;
				break;
			case LOADDATA_LISTVIEW:
				mAdapter.addItemLast(dataList);
				downloadFlags = 1;
				break;
			default:
				
				break;
				
			}
		};
		
	};
	
	
	
	/**
	 * Reads optional key_sex and key_subject extras from the host activity's intent, registers for
	 * location updates and takes the last known location, which decides init's sort order.
	 */
	public ClassMateSearchListFragment(Activity parentActivity, Context context) {
		super(parentActivity, context);
		Bundle mExtras = parentActivity.getIntent().getExtras();
		if(mExtras!=null){
			sex = mExtras.getString("key_sex");
			subject = mExtras.getString("key_subject");
		}
		LocationUtil.getInstance(mContext).addMyLocListener(this);
		mLocation = LocationUtil.getInstance(mContext).getLocation();
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// Stops the refresh spinner before anything else, so it also stops on a null reply.
		mPullRefreshGridView.onRefreshComplete();	
		if(obj==null) return;
		GsonResponse gsonResponse = (GsonResponse) obj;
		String code = gsonResponse.getCode();
		switch(flags){
		// First page or full reload. Code "0" is success. An empty row list shows the empty text
		// and leaves curPage unchanged.
		case 33:
			if("0".equals(code)){
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				emptyTxtView.setVisibility(View.GONE);
				ClassMateSearchListInfo dataResult = (ClassMateSearchListInfo) gsonResponse.getResult();
				if(dataResult==null || dataResult.getInfo()==null || dataResult.getInfo().size()<=0){
					mPullRefreshGridView.setVisibility(View.GONE);
					emptyTxtView.setVisibility(View.VISIBLE);
					break;
				}
				List<ClassMateListInfo> dataList = dataResult.getInfo();
				// Page and row totals go into inherited fields. Blank or null text leaves the old
				// value, and non-numeric text makes parseInt throw NumberFormatException.
				if(dataResult.getTotalPage()!=null && !"".equals(dataResult.getTotalPage())){
					pageSum = Integer.parseInt(dataResult.getTotalPage());//总页数
				}
				if(dataResult.getDataNum()!=null && !"".equals(dataResult.getDataNum())){
					rowSum = Integer.parseInt(dataResult.getDataNum());//总行数
				}
				Message msg = handler.obtainMessage();
				// Maps orderChoice to a message code: -1 INIT, 0 POPULAR, 1 LIVENESS, anything
				// else DISTANCE. Every one of these replaces the list.
				if(orderChoice==-1){
					msg.what = INIT_LISTVIEW;
				}else if(orderChoice==0){
					msg.what = ORDER_POPULAR;
				}else if(orderChoice==1){
					msg.what = ORDER_LIVENESS;
				}else{
					msg.what = ORDER_DISTANCE;
				}				
				msg.obj = dataList;
				msg.sendToTarget();
				// After the first page curPage becomes 1, so the next pull-up sends perpage "2".
				curPage++;
			}else{
				mPullRefreshGridView.setVisibility(View.GONE);
				emptyTxtView.setVisibility(View.VISIBLE);
			}
			break;
		// Next page. An empty or failed reply changes nothing: the list stays and curPage does not
		// move, so the next pull-up asks for the same page.
		case 34:
			if("0".equals(code)){
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				emptyTxtView.setVisibility(View.GONE);
				ClassMateSearchListInfo dataResult = (ClassMateSearchListInfo) gsonResponse.getResult();
				if(dataResult!=null && dataResult.getInfo()!=null && dataResult.getInfo().size()>0){
					List<ClassMateListInfo> dataList = dataResult.getInfo();
					Message msg = handler.obtainMessage();
					msg.what = LOADDATA_LISTVIEW;
					msg.obj = dataList;
					msg.sendToTarget();	
					curPage++;
				}
			}
			break;
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		mPullRefreshGridView.onRefreshComplete();	
		// Only error code 0 shows the network dialog. Other codes just end the refresh.
		if(err_code==0){
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		mPullRefreshGridView.onRefreshComplete();	
	}

	@Override
	public void onTaskCanceled(int flags) {
		mPullRefreshGridView.onRefreshComplete();	
	}

	@Override
	public void onSendMyLoc(LocationUtil.MLocation mLoc) {
		// Null locations are ignored. Latitude goes to locX and longitude to locY, which are sent
		// as x and y. This updates the query and the address text but does not reload.
		if(mLoc!=null){
			mLocation = mLoc;
			locX = String.valueOf(mLoc.latitude);
			locY = String.valueOf(mLoc.longitude);
			addrTextView.setText(mLoc.addr);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_classmate_search_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void initTitleBar(){
		ImageView action_back= (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(this);
		TextView action_title= (TextView) findViewById(R.id.action_title);
		action_title.setText(getResources().getString(R.string.nearby_classmate));
	}

	@Override
	protected void initViews() {
		initTitleBar();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_view);
		mGridView = mPullRefreshGridView.getRefreshableView();
		emptyTxtView = (TextView) findViewById(R.id.empty_view);
		addrTextView= (TextView) findViewById(R.id.myAddr);
		edtAddrImgView = (LinearLayout) findViewById(R.id.imgEdtAddr);
		// Tab positions 0 popular, 1 liveness, 2 distance must match orderChoice, orderHandle and
		// setOrgOrderIndicator.
		mTabButtons = new NaviTabButton[3];
		mTabButtons[0] = (NaviTabButton) findViewById(R.id.nb_order_popular);
		mTabButtons[1] = (NaviTabButton) findViewById(R.id.nb_order_liveness);
		mTabButtons[2] = (NaviTabButton) findViewById(R.id.nb_order_distane);

		mTabButtons[0].setTitle(getString(R.string.order_by_popular));
		mTabButtons[0].setIndex(0);
		mTabButtons[0].setOnClickListener(clickListner);
		mTabButtons[1].setTitle(getString(R.string.order_by_liveness));
		mTabButtons[1].setIndex(1);
		mTabButtons[1].setOnClickListener(clickListner);
		mTabButtons[2].setTitle(getString(R.string.order_by_distance));
		mTabButtons[2].setIndex(2);
		mTabButtons[2].setOnClickListener(clickListner);
		mAdapter = new NearbyClassMateAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		filterBtn = (Button) findViewById(R.id.filter);
		filterBtn.setOnClickListener(this);
		//科目选择回调
		ContextApplication.mContextApp.setSubChoiceListener(this);
	}
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	@Override
	protected void initEvents() {
		// The fragment is its own holder, and its onScroll is empty, so forwarded scroll events do
		// nothing.
		setScrollTabHolder(this);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resets paging so the flag-33 request asks for the first page. The adapter is not
				// cleared here because the handler replaces its items.
				curPage = 0;
				curRecordNum = 0;
				webTask1 = WebTask.newTask(33,ClassMateSearchListFragment.this);
				execWebTask(webTask1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Requests the page after curPage with flag 34, whose rows the handler appends.
				webTask5 = WebTask.newTask(34,ClassMateSearchListFragment.this);
				execWebTask(webTask5);
			}
			
		});
		
		mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(
					AbsListView absListView, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);	
			}
			
		});
		edtAddrImgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The picked address returns through onActivityResult with request code
				// ADDRREQUSET.
				Intent addrIntent = new Intent(getActivity(),MyAddrSearchActivity.class);
				startActivityForResult(addrIntent, ADDRREQUSET);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==ADDRREQUSET){
			Activity parentActivity = getActivity();
			// initCondition clears the sex and subject filters and the coordinates, and the result
			// then refills the coordinates. Sort is forced to distance with orderChoice 2, so
			// tapping the distance tab afterwards does not reload.
			if(resultCode==parentActivity.RESULT_OK){
				this.initCondition();
				String addr = data.getStringExtra("addr");
				locX = data.getStringExtra("latitude");
				locY = data.getStringExtra("longitude");
				addrTextView.setText(addr);
				oderStr = "dist";
				orderChoice = 2;
				setOrgOrderIndicator(2);
				curPage = 0;
				curRecordNum = 0;
				webTask2 = WebTask.newTask(33,this);
				execWebTask(webTask2);
			}
		}
	}
	
	@Override
	protected void init() {
		// With a location the sort is distance but orderChoice stays -1, which the tab listener
		// treats as 2. Without one, the sort is popular and orderChoice is 0, so tapping tab 0 is
		// ignored.
		if(mLocation!=null){
			addrTextView.setText(mLocation.addr);
			locX = String.valueOf(mLocation.latitude);
			locY = String.valueOf(mLocation.longitude);
			oderStr = "dist";
			setOrgOrderIndicator(2);
		}else{
			addrTextView.setText("定位失败");
			oderStr = "pop";
			orderChoice = 0;
			setOrgOrderIndicator(0);
		}
		webTask3 = WebTask.newTask(33, this);
		execWebTask(webTask3);
	}
	private void execWebTask(WebTask webTask){
		// The page parameter is blank for the first page, otherwise curPage + 1. For example,
		// curPage 0 gives "", 1 gives "2" and 2 gives "3".
		String pageString = "";
		if (curPage == 0)
			pageString = "";
		else
			pageString = String.valueOf(curPage + 1);
		// Null subject and coordinates become "" so these parameter values are never null.
		if(subject==null) subject = "";
		if(locX==null) locX = "";
		if(locY==null) locY = "";
		Map<String,String> params = new HashMap<String,String>();
		params.put("perpage", pageString);
		params.put("ids", subject);
		params.put("sort", oderStr);
		params.put("sex", sex);
		params.put("x", locX);
		params.put("y", locY);
		webTask.execute(params);
	}
	/**
	 * Resets filters, sort and page only. curRecordNum and orderChoice are left for callers to
	 * set.
	 */
	private void initCondition(){
		curPage = 0;
		sex = "";
		subject = "";
		oderStr = "dist";
		locX = "";
		locY = "";
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from location updates and detaches every task's listener, so replies that
		// arrive later no longer reach this fragment's views.
		LocationUtil.getInstance(mContext).removeMyLocListener(this);
		mAdapter.clearData();
		mGridView.setAdapter(null);
		if(webTask1!=null) webTask1.setTaskListener(null);
		if(webTask2!=null) webTask2.setTaskListener(null);
		if(webTask3!=null) webTask3.setTaskListener(null);
		if(webTask4!=null) webTask4.setTaskListener(null);
		if(webTask5!=null) webTask5.setTaskListener(null);
		if(webTask6!=null) webTask6.setTaskListener(null);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// Moves the grid so item 2 sits scrollHeight from the top. It skips this only when
		// scrollHeight is 0 and the first visible item is already at position 2 or beyond. For
		// example, height 0 with first visible 5 leaves the grid as it is, and height 0 with first
		// visible 1 jumps to item 2.
		if (scrollHeight != 0 || mPullRefreshGridView.getRefreshableView().getFirstVisiblePosition() < 2)
			mPullRefreshGridView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value,
			int pagePosition) {
		
	}
	
	
	/**
	 * Clears all three highlights and then sets one; which must be 0 to 2.
	 */
	public void setOrgOrderIndicator(int which) {
		mTabButtons[0].setHeaderSelectedColor(false);
		mTabButtons[1].setHeaderSelectedColor(false);
		mTabButtons[2].setHeaderSelectedColor(false);
		mTabButtons[which].setHeaderSelectedColor(true);
	}	
	View.OnClickListener clickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NaviTabButton nBtnButton = (NaviTabButton) v;
			int mIndex = nBtnButton.getIndex();
			// -1 is treated as distance, the sort the first load uses when a location exists.
			// Tapping the current tab returns without a reload.
			if(orderChoice==-1){
				orderChoice = 2;
			}
			if(orderChoice == mIndex) {
				return;
			} else {
				setOrgOrderIndicator(mIndex);
				orderChoice = mIndex;
				orderHandle(orderChoice);
			}
		}
	};
	
	/**
	 * Maps a tab index to the sort value, with unknown indexes falling back to "dist". It then
	 * clears the adapter, resets paging and fetches the first page with flag 33.
	 */
	private void orderHandle(int choice){
		switch(choice){
		case 0:
			oderStr = "pop";
			break;
		case 1:
			oderStr = "active";
			break;
		case 2:
			oderStr = "dist";
			break;
		default:
			oderStr = "dist";
			break;
		}
		curPage = 0;
		curRecordNum = 0;
		mAdapter.clearItem();
		webTask4 = WebTask.newTask(33,ClassMateSearchListFragment.this);
		execWebTask(webTask4);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_back:
			getActivity().finish();
			break;
		case R.id.filter:
			// A new popup is built on each tap. The sex and subject fields keep their values, but
			// the labels shown in the popup do not.
			menuWindow = new FilterPopupWindow(getActivity(), itemsOnClick,"目标类目","学生性别");
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_mate_list),
					Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	//为弹出窗口实现监听类
	View.OnClickListener  itemsOnClick = new View.OnClickListener(){
	
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.layout_filter1:
				// The chosen category comes back through notifyPage, because initViews registered
				// this fragment with the application as the subject choice listener.
				Intent intent = new Intent(getActivity(),MajorCategoryChoiceActivity.class);
				ClassMateSearchListFragment.this.startActivity(intent);
				break;
			case R.id.layout_filter2:
				// The sex dialog is created once and reused. Its choice arrives in onHandleSex.
				if(sexSelectDlg==null){
					sexSelectDlg = new SexDlgFragment();
					sexSelectDlg.setSexChoiceListener(ClassMateSearchListFragment.this);
				}
				sexSelectDlg.show(getActivity().getFragmentManager(), "sex");
				break;
			// Applies the current sex, subject and sort, clears the list and reloads the first
			// page.
			case R.id.btn_ok:
				curPage = 0;
				curRecordNum = 0;
				mAdapter.clearItem();
				menuWindow.dismiss();
				webTask6 = WebTask.newTask(33,ClassMateSearchListFragment.this);
				execWebTask(webTask6);
				break;
			}
		}
	
	};

	@Override
	public void onHandleSex(String sex) {
		this.sex = sex;
		// "0" shows the 女 label, and any other value, null included, shows 男. menuWindow must
		// already exist.
		if("0".equals(sex)){
			menuWindow.seFilterVal2("女");
		}else{
			menuWindow.seFilterVal2("男");
		}
	}

	@Override
	public void notifyPage(
			List<MajorCategoryChoiceFragment.CategorySelectedItem> itemList) {
		// Only the first selected category is used, and its cid becomes the "ids" parameter. A
		// null or empty list is ignored.
		if(itemList!=null && itemList.size()>0){
			menuWindow.seFilterVal1(itemList.get(0).cname);
			subject = itemList.get(0).cid;
		}
	}

}
