/*
 * Lists the user's fund-flow records page by page in a pull-to-refresh list. The first load and
 * each pull-down send request 97 with an empty page value, and its reply replaces the list. Each
 * pull-up sends request 98 with the next page number, and its reply is appended. onTaskComplete
 * reads each reply, updates curPage and the totals, and queues a message for the handler, which
 * then updates the adapter, cashList and the page label. List and header scroll events are passed
 * on to scrollTabHolder, and onDestroy empties the data and detaches the listener from each
 * started task.
 */
package cn.lanvevia.stu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.StuCashPacketAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.FundFlowBean;
import cn.lanvevia.stu.bean.FundFlowListBean;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包更多
 */
public class WalletMoreFragment extends BaseFragment implements
		WebTaskListener, ScrollTabHolder {
	private PullToRefreshListView listView;
	private TextView pageView;
	/**
	 * Receives forwarded scroll events. initEvents points it at this fragment, whose own callbacks
	 * do nothing, unless setScrollTabHolder is called again later.
	 */
	ScrollTabHolder scrollTabHolder;
	WebTask webTask1, webTask2, webTask3;// 刷新的网络链接
	private final int INIT_LISTVIEW = 0;
	private final int LOADDATA_LISTVIEW = 1;// 上拉加载
	private StuCashPacketAdapter fundPacketAdapter;
	private List<FundFlowBean> cashList = new ArrayList<FundFlowBean>();
	/**
	 * A value of 0 means the next request asks for the first page with an empty page value.
	 */
	private int curPage;// 已经获取的页数
	private int curRecordNum;// 已经加载的条数
	private boolean isInit = false;

	public WalletMoreFragment(Activity ctv, Context context) {
		super(ctv, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing container with attachToRoot false lets the root's layout parameters be resolved
		// without adding the view to the container.
		mView = inflater.inflate(R.layout.fragment_wallet_more, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.action_title)).setText("钱包");
		ImageView backBtn = (ImageView) findViewById(R.id.action_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		pageView = (TextView) findViewById(R.id.page_desc);

		fundPacketAdapter = new StuCashPacketAdapter(getActivity());
		listView.setAdapter(fundPacketAdapter);
	}

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	@Override
	protected void initEvents() {
		// The forwarding below checks scrollTabHolder for null, so a null holder simply drops the
		// events.
		setScrollTabHolder(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新，重置页面重新获取数据
				curPage = 0;
				// curPage is reset first, so the request carries an empty page value and the
				// reply, handled under flag 97, replaces the whole list.
				webTask2 = WebTask.newTask(97,
						WalletMoreFragment.this);
				execWebTask(webTask2);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载，页面+1继续加载数据
				webTask3 = WebTask.newTask(98,
						WalletMoreFragment.this);
				// Flag 98 makes onTaskComplete append the reply; curPage is not changed here and
				// advances only when a non-empty page comes back.
				execWebTask(webTask3);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null) {
					// 回调父控件
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount, 0);
				}
			}
		});

		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop,
					int value) {
				// The header scroll is forwarded only while the list is at its top.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {// 在主线程中更新列表

		public void handleMessage(android.os.Message msg) {
			// The label is refreshed on every message, from curPage and pageSum as they stand when
			// the message is handled.
			pageView.setText("第" + curPage + "页/共" + pageSum + "页");

			switch (msg.what) {
			case INIT_LISTVIEW:
				// The old list is cleared and then replaced by the response list; the adapter gets
				// its own copy of it.
				cashList.clear();// 每次加载，预先清空
				cashList = (List<FundFlowBean>) msg.obj;
				curRecordNum = cashList.size();
				fundPacketAdapter.setListData(new ArrayList<FundFlowBean>(cashList));
				listView.onRefreshComplete();
				break;
			case LOADDATA_LISTVIEW:
				// The adapter and cashList each receive the same page, so curRecordNum stays the
				// total loaded count, e.g. 20 + 20 = 40.
				fundPacketAdapter.addListData((List<FundFlowBean>) msg.obj);
				cashList.addAll((List<FundFlowBean>) msg.obj);
				curRecordNum = cashList.size();
				break;
			}
		}
	};

	/*
	 * 消除资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cashList != null) {
			cashList.clear();
		}

		if (fundPacketAdapter != null) {
			fundPacketAdapter.clear();
		}

		// webTask1 is the first load, webTask2 the latest pull-down and webTask3 the latest
		// pull-up; each stays null if it was never started.
		if (webTask1 != null) {
			webTask1.setTaskListener(null);
		}

		if (webTask2 != null) {
			webTask2.setTaskListener(null);
		}

		if (webTask3 != null) {
			webTask3.setTaskListener(null);
		}
	}

	private void execWebTask(WebTask webTask) {
		String pageString = "";

		// For example, once the first page has arrived curPage is 1 and the next pull-up sends
		// "2"; a curPage of 2 sends "3".
		if (curPage == 0) {
			pageString = "";
		} else {
			pageString = String.valueOf(curPage + 1);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("page", pageString);
		map.put("id", SPUtils.getUID(getContext()));
		webTask.execute(map);
	}

	@Override
	protected void init() {
		// 刷新资金详情
		webTask1 = WebTask.newTask(97, this);
		execWebTask(webTask1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskComplete(int flags, Object obj) {
		Message msg = null;
		List<FundFlowBean> fundFlowBeans;

		if (obj != null) {
			// The refresh indicator is stopped for every non-null reply, before the code is
			// checked.
			listView.onRefreshComplete();
			GsonResponse<FundFlowListBean> response = (GsonResponse<FundFlowListBean>) obj;
			String code = response.getCode();
			switch (flags) {
			case 97:
				// Code "251002" shows a no-such-user dialog; any code other than it and "0" leaves
				// the list unchanged.
				if ("251002".equals(code)) {
					listView.onRefreshComplete();
					showErrorDialog("", "此用户不存在，请正确操作");
				} else if ("0".equals(code)) {
					this.listView.setVisibility(View.VISIBLE);
					FundFlowListBean fundFlowListBean = response.getResult();
					fundFlowBeans = fundFlowListBean.getInfo();
					// rowSum and pageSum change only when the reply has a non-empty dataNum;
					// parseInt throws NumberFormatException if dataNum or totalPage is not a whole
					// number.
					if (fundFlowListBean.getDataNum() != null
							&& !"".equals(fundFlowListBean.getDataNum())) {
						rowSum = Integer.parseInt(fundFlowListBean.getDataNum());
						pageSum = Integer.parseInt(fundFlowListBean
								.getTotalPage());
					}
					// When every row already fits in this first page, e.g. rowSum 8 with 8 items,
					// pull-up is turned off by switching to pull-down-only mode.
					if (rowSum <= fundFlowBeans.size()) {
						// 隐藏上拉滚动条
						this.listView
								.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					msg = new Message();
					msg.what = INIT_LISTVIEW;
					msg.obj = fundFlowBeans;
					handler.sendMessage(msg);
					// After a reset curPage becomes 1, so the next pull-up asks for page 2.
					curPage++;
				}
				break;
			case 98:
				if ("251002".equals(code)) {
					showErrorDialog("", "此用户不存在，请正确操作");
				} else if ("0".equals(code)) {
					this.listView.setVisibility(View.VISIBLE);
					FundFlowListBean fundFlowListBean = response.getResult();
					fundFlowBeans = fundFlowListBean.getInfo();
					msg = new Message();
					msg.what = LOADDATA_LISTVIEW;
					msg.obj = fundFlowBeans;
					handler.sendMessage(msg);
					// An empty page leaves curPage unchanged, so a later pull-up asks for the same
					// page again.
					if (fundFlowBeans.size() > 0)
						curPage++;
				}
				break;
			}
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		// While isInit is false the refresh indicator is stopped; only err_code 0 also shows a
		// network dialog.
		if (!isInit) {
			listView.onRefreshComplete();
		}
		if (err_code == 0) {
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		if (!isInit) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onTaskCanceled(int flags) {

	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// Returns early when no offset is wanted and the list already shows item 2 or a later one
		// at the top. Otherwise item 2 is placed scrollHeight pixels below the top, e.g. 0 puts it
		// at the very top.
		if (scrollHeight == 0
				&& listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
	}
}
