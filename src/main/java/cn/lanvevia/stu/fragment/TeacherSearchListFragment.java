/*
 * Shows a pageable, sortable list of teachers fetched from a web search service, driven by filters
 * taken from the launching intent, the filter popup and a location. Each query goes through
 * execWebTask, which builds the request map from the shared fields curPage, sex, subject, name,
 * locX, locY and oderStr. Completions arrive in onTaskComplete: flag 64 (used for every fresh
 * search) replaces the list and flag 65 (pull-up) appends to it. Both hand the rows to a Handler,
 * which fills TeacherListAdapter and keeps the running row count. The constructor registers for
 * location updates, and onDestroy removes that registration and detaches the stored tasks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TeacherListAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.TeacherSearchListInfo;
import cn.lanvevia.stu.bean.TearcherListInfo;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.FilterPopupWindow;
import cn.lanvevia.stu.widget.NaviTabButton;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherSearchListFragment extends BaseFragment implements
		MyLocListener, WebTaskListener, View.OnClickListener,
		SubjectChoiceListener, SexDlgFragment.SexChoiceListener, ScrollTabHolder {
	/**
	 * Five task fields are kept so that onDestroy can clear the listener of each task the fragment
	 * stored.
	 */
	WebTask webTask1;
	WebTask webTask2;
	WebTask webTask3;
	WebTask webTask4;
	WebTask webTask5;
	private LinearLayout edtAddrImgView;
	private Button filterBtn;
	private TextView emptyTxtView;
	public final static int ADDRREQUSET = 1;

	private TextView addrTextView;
	/**
	 * locX holds the latitude and locY the longitude, both as strings. An empty string means no
	 * position, and execWebTask then leaves x and y out of the request.
	 */
	private String locX = "", locY = "";
	/**
	 * Counts the pages already loaded; 0 means none. execWebTask sends an empty page value for 0
	 * and curPage + 1 otherwise, so after the first page (curPage 1) a pull-up asks for page 2.
	 */
	private int curPage = 0;
	private String sex;
	private String name;
	private String subject;
	/**
	 * Sort key sent as "sort": "pop", "level" or "dist".
	 */
	private String oderStr;
	ScrollTabHolder scrollTabHolder;

	// 排序：-1-初始 0-人气 1-级别 2-距离
	private int orderChoice = -1;
	private LocationUtil.MLocation mLocation;
	FilterPopupWindow menuWindow;
	TeacherListAdapter techAdp;
	private PullToRefreshListView tchListView;
	private NaviTabButton[] mTabButtons;

	private static final int INIT_LISTVIEW = 1;
	private static final int ORDER_DISTANCE = 2;
	private static final int ORDER_LEVEL = 3;
	private static final int ORDER_POPULAR = 4;
	private static final int LOADDATA_LISTVIEW = 5;
	/**
	 * 性别选择
	 */	
	private SexDlgFragment sexSelectDlg;

	/**
	 * Running total of rows received since the last reset, compared with rowSum to decide when to
	 * show the no-more toast.
	 */
	private int curRecordNum;

	/**
	 * Filters come from the hosting activity's intent extras and stay null when there are no
	 * extras; execWebTask turns nulls into empty strings. getLocation may return null, and init
	 * then falls back to popularity order.
	 */
	public TeacherSearchListFragment(Activity activity, Context context) {
		super(activity, context);
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null) {
			sex = bundle.getString("key_sex");
			name = bundle.getString("key_name");
			subject = bundle.getString("key_subject");
		}
		LocationUtil.getInstance(mContext).addMyLocListener(this);
		mLocation = LocationUtil.getInstance(mContext).getLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_teacher_list, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initTitleBar() {
		ImageView action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView action_title = (TextView) findViewById(R.id.action_title);
		action_title.setText(getResources().getString(R.string.nearby_teacher));
	}

	@Override
	protected void initViews() {
		initTitleBar();
		tchListView = (PullToRefreshListView) findViewById(R.id.tearcher_content_list);
		techAdp = new TeacherListAdapter(mContext);
		tchListView.setAdapter(techAdp);

		emptyTxtView = (TextView) findViewById(R.id.empty_view);
		addrTextView = (TextView) findViewById(R.id.myAddr);
		edtAddrImgView = (LinearLayout) findViewById(R.id.imgEdtAddr);

		// The array order (0 popular, 1 level, 2 distance) matches the values of orderChoice and
		// the cases in orderHandle.
		mTabButtons = new NaviTabButton[3];
		mTabButtons[0] = (NaviTabButton) findViewById(R.id.nb_order_popular);
		mTabButtons[1] = (NaviTabButton) findViewById(R.id.nb_order_level);
		mTabButtons[2] = (NaviTabButton) findViewById(R.id.nb_order_distane);

		mTabButtons[0].setTitle(getString(R.string.order_by_popular));
		mTabButtons[0].setIndex(0);
		mTabButtons[0].setOnClickListener(clickListner);

		mTabButtons[1].setTitle(getString(R.string.order_by_level));
		mTabButtons[1].setIndex(1);
		mTabButtons[1].setOnClickListener(clickListner);

		mTabButtons[2].setTitle(getString(R.string.order_by_distance));
		mTabButtons[2].setIndex(2);
		mTabButtons[2].setOnClickListener(clickListner);

		filterBtn = (Button) findViewById(R.id.filter);
		filterBtn.setOnClickListener(this);

		ContextApplication.mContextApp.setSubChoiceListener(this);
	}

	/**
	 * Clears the highlight on all three tabs before setting the chosen one, so which must be 0 to
	 * 2.
	 */
	public void setOrgOrderIndicator(int which) {
		mTabButtons[0].setHeaderSelectedColor(false);
		mTabButtons[1].setHeaderSelectedColor(false);
		mTabButtons[2].setHeaderSelectedColor(false);
		mTabButtons[which].setHeaderSelectedColor(true);
	}

	/**
	 * 排序标签点击监听
	 */
	View.OnClickListener clickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NaviTabButton nBtnButton = (NaviTabButton) v;

			int mIndex = nBtnButton.getIndex();
			// An orderChoice of -1 is treated as distance. For example, on the first screen after
			// a successful fix, tapping the distance tab gives 2 == 2 and nothing reloads, while
			// tapping popular (0) reloads sorted by "pop".
			if (orderChoice == -1) {
				orderChoice = 2;
			}
			if (orderChoice != mIndex) {
				setOrgOrderIndicator(mIndex);
				orderChoice = mIndex;
				orderHandle(mIndex);
			}

		}
	};

	/**
	 * 切换排序执行操作
	 */
	private void orderHandle(int index) {
		// Any index outside 0 to 2 falls back to "dist". Paging is reset and the adapter cleared
		// before the new first-page request, so old rows never mix with the new sort order.
		switch (index) {
		case 0:
			oderStr = "pop";
			break;
		case 1:
			oderStr = "level";
			break;
		case 2:
			oderStr = "dist";
			break;
		default:
			oderStr = "dist";
			break;
		}
		curPage = 0;
		curRecordNum=0;
		techAdp.clear();
		webTask2 = WebTask.newTask(64, this);
		execWebTask(webTask2);

	}

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	@Override
	protected void initEvents() {
		// The fragment is its own holder, and its onScroll and onHeaderScroll are empty, so the
		// forwarded events have no effect unless another holder is set.
		setScrollTabHolder(this);

		tchListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts again from the first page. Pull-up leaves curPage
						// alone, so execWebTask requests the page after the last one loaded.
						curPage = 0;
						curRecordNum=0;
						webTask3 = WebTask
								.newTask(
										64,
										TeacherSearchListFragment.this);
						execWebTask(webTask3);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						webTask4 = WebTask
								.newTask(
										65,
										TeacherSearchListFragment.this);
						execWebTask(webTask4);
					}
				});

		tchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount, 0);
			}
		});
		tchListView
				.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
					@Override
					public void onHeaderScroll(boolean isRefreashing,
							boolean istop, int value) {
						// Header movement is forwarded only while the list is at its top.
						if (scrollTabHolder != null && istop) {
							scrollTabHolder
									.onHeaderScroll(isRefreashing, value, 0);
						}
					}
				});

		edtAddrImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyAddrSearchActivity.class);
				startActivityForResult(intent, ADDRREQUSET);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDRREQUSET) {
			// RESULT_OK is a static constant of Activity that is read through the instance.
			if (getActivity().RESULT_OK == resultCode) {
				// Runs before the result is read, so choosing a new address drops the sex, subject
				// and name filters and resets the page. The coordinates it blanks are set again
				// from the returned extras right after.
				initCondition();
				String addr = data.getStringExtra("addr");

				locX = data.getStringExtra("latitude");
				locY = data.getStringExtra("longitude");
				addrTextView.setText(addr);
				oderStr = "dist";
				// The indicator and orderChoice are both moved to distance.
				orderChoice = 2;
				setOrgOrderIndicator(2);
				webTask5 = WebTask.newTask(64, this);
				execWebTask(webTask5);
			}
		}
	}

	/**
	 * Leaves curRecordNum, orderChoice and the adapter contents unchanged.
	 */
	private void initCondition() {
		curPage = 0;
		sex = "";
		subject = "";
		name = "";
		oderStr = "dist";
		locX = "";
		locY = "";
	}

	@Override
	protected void init() {
		// 设置默认检索条件
		if (mLocation != null) {
			// With a fix, the search is sorted by distance and the distance tab is highlighted,
			// but orderChoice stays -1 so the first result is delivered as INIT_LISTVIEW.
			addrTextView.setText(mLocation.addr);
			locX = mLocation.latitude + "";
			locY = mLocation.longitude + "";
			oderStr = "dist";
			setOrgOrderIndicator(2);
		} else {
			// Without a fix there are no coordinates to sort by, so popularity is both the sort
			// and the selected tab.
			addrTextView.setText("定位失败");
			oderStr = "pop";
			orderChoice = 0;
			setOrgOrderIndicator(0);
		}
		// 执行查询
		webTask1 = WebTask.newTask(64, this);
		execWebTask(webTask1);
		// The dialog is shown only for this first load. It is dismissed in every completion path
		// for flag 64 and in the error, time-out and cancel callbacks.
		showLoadingDialog("加载中,请等待...");

	}

	private void execWebTask(WebTask webTask) {
		// The page number travels under the key "perpage". An empty value is sent for the first
		// page.
		String pageString = curPage == 0 ? "" : String.valueOf(curPage + 1);
		// Normalising nulls to empty strings lets the checks below use equals("") to leave unset
		// filters out of the request.
		if (sex == null) {
			sex = "";
		}
		if (subject == null) {
			subject = "";
		}
		if (name == null) {
			name = "";
		}
		if (locX == null) {
			locX = "";
		}
		if (locY == null) {
			locY = "";
		}

		// 封装参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("perpage", pageString);
		if (!"".equals(subject)) {
			map.put("ids", subject);
		}
		if (!"".equals(name)) {
			map.put("name", name);
		}
		if (!"".equals(sex)) {
			map.put("sex", sex);
		}
		// Coordinates are sent only as a pair. If either is empty, neither x nor y goes out.
		if (!"".equals(locX) && !"".equals(locY)) {
			map.put("x", locX);
			map.put("y", locY);
		}
		map.put("sort", oderStr);

		// The task object is passed in by the caller. Every caller except the popup's OK button
		// also stores it in one of the webTask fields.
		webTask.execute(map);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the listeners keeps late task results from calling back into this fragment
		// after it is destroyed.
		LocationUtil.getInstance(mContext).removeMyLocListener(this);
		if (webTask1 != null) {
			webTask1.setTaskListener(null);
		}
		if (webTask2 != null) {
			webTask2.setTaskListener(null);
		}
		if (webTask3 != null) {
			webTask3.setTaskListener(null);
		}
		if (webTask4 != null) {
			webTask4.setTaskListener(null);
		}
		if (webTask5 != null) {
			webTask5.setTaskListener(null);
		}
	}

	@Override
	public void onSendMyLoc(LocationUtil.MLocation mLoc) {
		if (mLoc != null) {
			mLocation = mLoc;
			locX = mLoc.latitude + "";
			locY = mLoc.longitude + "";
			addrTextView.setText(mLoc.addr);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message carries a List of TearcherListInfo, and its size is added to
			// curRecordNum whatever the message type.
			List<TearcherListInfo> objList = (List<TearcherListInfo>) msg.obj;
			curRecordNum += objList.size();
			switch (msg.what) {
			// The first-load and sort cases behave the same: they replace the adapter data and set
			// the adapter on the list again. Only LOADDATA_LISTVIEW appends.
			case INIT_LISTVIEW:
				techAdp.setListData(objList);
				tchListView.setAdapter(techAdp);
				break;
			case ORDER_DISTANCE:
			case ORDER_LEVEL:
			case ORDER_POPULAR:
				techAdp.setListData(objList);
				tchListView.setAdapter(techAdp);
				break;
			case LOADDATA_LISTVIEW:
				techAdp.addListData(objList);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// The refresh indicator is stopped on every completion, even when obj is null.
		tchListView.onRefreshComplete();
		if (obj != null) {
			GsonResponse response = (GsonResponse) obj;
			String code = response.getCode();
			switch (flags) {
			case 64:
				dismissLoadingDialog();
				// A code of "0" marks success. Any other code just closes the dialog and the
				// refresh indicator.
				if ("0".equals(code)) {
					tchListView.setVisibility(View.VISIBLE);
					emptyTxtView.setVisibility(View.GONE);
					TeacherSearchListInfo result = (TeacherSearchListInfo) response
							.getResult();
					if (result != null && result.getInfo() != null
							&& result.getInfo().size() > 0) {
						List<TearcherListInfo> list = result.getInfo();
						// pageSum and rowSum are not declared in this class and are inherited.
						// rowSum is refreshed only by fresh loads (flag 64) and is then used by
						// later pull-ups.
						if (result.getTotalPage() != null
								&& !"".equals(result.getTotalPage())) {
							pageSum = Integer.parseInt(result.getTotalPage());
						}
						if (result.getDataNum() != null
								&& !"".equals(result.getDataNum())) {
							rowSum = Integer.parseInt(result.getDataNum());
						}
						Message msg = handler.obtainMessage();
						// The message type mirrors orderChoice: -1 for the initial load, 0
						// popular, 1 level, anything else distance.
						if (orderChoice == -1) {// 第一次，默认定位
							msg.what = INIT_LISTVIEW;
						} else if (orderChoice == 0) {
							msg.what = ORDER_POPULAR;
						} else if (orderChoice == 1) {
							msg.what = ORDER_LEVEL;
						} else {
							msg.what = ORDER_DISTANCE;
						}
						msg.obj = list;
						msg.sendToTarget();
						// curPage advances only when rows arrived, so an empty page can be asked
						// for again.
						curPage++;
					} else {
						// The no-records hint is shown only when the result for the first page is
						// empty.
						if (curPage == 1 || curPage == 0) {
							Utils.noEmptyRec(
									getContext(),
									tchListView,
									"暂无相关记录");
						}
					}
				} else {
					// 未获取到有效数据
					dismissLoadingDialog();
					tchListView.onRefreshComplete();
				}
				break;
			case 65:
				// Pull-up results never opened the loading dialog, so none is dismissed here. A
				// failed code is ignored.
				if ("0".equals(code)) {
					tchListView.setVisibility(View.VISIBLE);
					emptyTxtView.setVisibility(View.GONE);
					TeacherSearchListInfo result = (TeacherSearchListInfo) response
							.getResult();
					if (result != null && result.getInfo() != null
							&& result.getInfo().size() > 0) {
						List<TearcherListInfo> list = result.getInfo();
						Message msg = handler.obtainMessage();
						msg.what = LOADDATA_LISTVIEW;
						msg.obj = list;
						msg.sendToTarget();
						curPage++;
					} else {
						// 提示无更多信息
						if (curRecordNum>=rowSum) {
							cn.lanvevia.stu.util.T.show(this.getContext(), "暂无更多", 1);
						}
					}
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		dismissLoadingDialog();
		if (err_code == 0) {
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		}
		if (tchListView != null) {
			tchListView.onRefreshComplete();
		}
		Utils.noEmptyRec(getContext(), tchListView,
				"服务器响应错误");
	}

	@Override
	public void onTaskTimeUp(int flags) {
		// A time-out ends the loading state like an error, with a time-out hint.
		dismissLoadingDialog();
		if (tchListView != null) {
			tchListView.onRefreshComplete();
		}
		Utils.noEmptyRec(getContext(), tchListView,
				"服务器响应超时");

	}

	@Override
	public void onTaskCanceled(int flags) {
		// Cancellation gets the same time-out hint as onTaskTimeUp.
		dismissLoadingDialog();
		if (tchListView != null) {
			tchListView.onRefreshComplete();
		}
		Utils.noEmptyRec(getContext(), tchListView,
				"服务器响应超时");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter:
			// A new popup is built on each tap, and menuWindow always points to the latest one;
			// notifyPage and onHandleSex write their labels into it.
			menuWindow = new FilterPopupWindow(getActivity(), itemsOnClick,
					"目标类目", "教师性别");
			menuWindow
					.showAtLocation(
							(View) getActivity().findViewById(
									R.id.layout_teacher_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
							0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The category row opens a separate activity, and its choice comes back through notifyPage
		// because initViews registered this fragment on the application. The sex dialog is created
		// once and then reused.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_filter1:
				// 目标类目
				Intent intent = new Intent(getActivity(),
						MajorCategoryChoiceActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_filter2:
				if (sexSelectDlg == null) {
					sexSelectDlg = new SexDlgFragment();
					sexSelectDlg.setSexChoiceListener(TeacherSearchListFragment.this);
				}
				sexSelectDlg.show(getActivity().getFragmentManager(), "sex");
				break;
			case R.id.btn_ok:
				// OK clears only the name filter and keeps sex, subject, location and sort order.
				// It resets paging, clears the adapter and starts a fresh flag-64 search with a
				// task that is not stored in a field.
				name = "";
				curPage = 0;
				curRecordNum=0;
				techAdp.clear();
				menuWindow.dismiss();
				WebTask webTask = WebTask.newTask(
						64,
						TeacherSearchListFragment.this);
				execWebTask(webTask);
				break;
			}

		}
	};

	/******************** 回调接口实现 ****************************/

	@Override
	public void notifyPage(List<MajorCategoryChoiceFragment.CategorySelectedItem> subjectId) {
		// Only the first selected category is used: its cid becomes the "ids" filter and its cname
		// is shown in the popup.
		if (subjectId != null && subjectId.size() > 0) {
			menuWindow.seFilterVal1(subjectId.get(0).cname);
			subject = subjectId.get(0).cid;
		}
	}

	@Override
	public void onHandleSex(String sex) {
		this.sex = sex;
		if ("0".equals(sex)) {
			menuWindow.seFilterVal2("女");
		} else {
			menuWindow.seFilterVal2("男");
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// If the list is already scrolled to position 2 or beyond and no offset is asked for, it
		// is left alone. Otherwise item 2 is placed scrollHeight pixels below the top.
		if (scrollHeight == 0
				&& tchListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		tchListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	/**
	 * Does nothing, so scroll events forwarded from initEvents to this holder are dropped.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {

	}
}
