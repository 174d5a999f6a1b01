/*
 * Shows a pull-to-refresh list of nearby trends, loaded page by page from the server using the
 * device location, and keeps that list in step with like, comment, share-count and reload events
 * that other screens post over EventBus. The fragment registers with EventBus in its constructor
 * and unregisters in onDestroy. Its views are looked up and the first page is requested in
 * onActivityCreated. Each successful page fills listItems and, in the same order, trendsList with
 * trend IDs, so an event's trend ID is turned into a list position by index. Scroll and
 * header-scroll callbacks are passed to scrollTabHolder together with this fragment's ID.
 */
package cn.lanvevia.stu.art;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.ArtPageAdapterTab;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendDynamicFragment extends ScrollTabHolderFragment{
	private static final String TAG = FriendDynamicFragment.class.getSimpleName();
	/**
	 * Last page that loaded successfully: pull-up requests mPage + 1, reset events set it to 0,
	 * and a successful load stores max(page, 1).
	 */
	protected int mPage = 1;// 当前页
	private Handler handler;
	private List<ArtTrends> listItems;// listview 的数据
	private PullToRefreshListView listView;// 瀑布流组件
	private TrendsAdapter adapter;// 瀑布流组件的适配器
	private View rootView;
	private View placeHolderView;
	/**
	 * Event handlers find a position here and use the same index into listItems, so the two lists
	 * must be appended to and cleared together.
	 */
	private List<String> trendsList = new ArrayList<>();// 记录trend的ID
	/**
	 * Set once the first request finishes; until then onEventMainThread ignores every event.
	 */
	private boolean isInit = false;

	/**
	 * Coordinates kept as strings, empty when no location was available; refresh, paging and
	 * event-driven reloads all reuse them.
	 */
	private String Latitude = "";
	private String Longitude = "";

	public FriendDynamicFragment() {
		super();
		setFragmentId(ArtPageAdapterTab.PAGE_TAB2.fragmentId);
		// Registering here pairs with unregister in onDestroy, so the instance receives events for
		// its whole life, not only while its view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view re-creations; before it is returned again it is
		// detached from its old parent, because a view that still has a parent cannot be added to
		// a new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
		} else {
			ViewGroup vg = (ViewGroup) rootView.getParent();
			if (vg != null) {
				vg.removeView(rootView);
			}
		}
		return rootView;
	}

	/*** ##########################列表数据设置开始####################### ***/
	@SuppressLint("InflateParams")
	private void findViews() {
		// Handler on the main looper, used to apply adapter updates on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		listView = (PullToRefreshListView) rootView.findViewById(R.id.page_tab_listview);
		adapter = new TrendsAdapter(getActivity(), TAG);
		adapter.setCurrentPage("");
		listItems = new ArrayList<>();
		// trendsList is created with the instance, not here, so it is cleared to match the fresh
		// listItems.
		trendsList.clear();
		listView.setAdapter(adapter);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews must run first because initListView uses listView and adapter.
		findViews();
		initListView();
	}

	private void initListView() {
		setListViewListener();
		listViewAddHeader();

		// Location is read once; the stored strings are reused by every later load.
		LocationUtil.MLocation mLocation = LocationUtil.getInstance(ContextApplication.appContext).getLocation();
		if (mLocation==null){
			Latitude = "";
			Longitude = "";
			listViewLoadData("", "", 1);
		}else {
			Latitude = mLocation.latitude + "";
			Longitude = mLocation.longitude + "";
			listViewLoadData(Latitude, Longitude, 1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void setListViewListener() {
		setScrollTabHolder(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Events with statuses 6 and 12 carry this fragment's own TAG, which its own
				// handler ignores, so only other subscribers act on them.
				CircleEvent circleEvent = new CircleEvent(6,TAG);
				EventBus.getDefault().post(circleEvent);
				CircleEvent circleEvent2 = new CircleEvent(12,TAG);
				EventBus.getDefault().post(circleEvent2);

				listViewLoadData(Latitude, Longitude, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPage only advances when the request succeeds, so after a failed load the next
				// pull-up asks for the same page again.
				listViewLoadData(Latitude, Longitude, mPage + 1);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});

		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header movement is forwarded only when istop is true.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});
	}

	/**
	 * Adds an empty header view max_header_height tall so the first rows start below the shared
	 * header; any earlier placeholder is removed first so repeated calls do not stack headers.
	 */
	private void listViewAddHeader() {
		if (placeHolderView != null) {
			listView.getRefreshableView().removeHeaderView(placeHolderView);
		}
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	/**
	 * 按坐标和页码加载数据或刷新数据
	 **/
	protected void listViewLoadData(String x,String y,final int page) {
		String uid = SPUtils.getUID(ContextApplication.appContext);
		L.d("x---" + x);
		L.d("Y---" + y);

		// Parameters: token, the saved UID sent as both user_main_id and uid, the page, isType
		// fixed at 1, and coordinates x and y, which may be empty.
		Map<String,String> map =new HashMap<>();
		map.put("token", Constants.getToken());
		map.put("user_main_id", uid);
		map.put("uid", uid);
		map.put("page", String.valueOf(page));
		map.put("isType",1+"");
		map.put("x",x);
		map.put("y", y);
		OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_SNS_NEIGHBOUR_TRENDS, new GsonCallBack<DataResp<ArtTrendsResp>>() {

			@Override
			public void onSuccess(Headers headers, DataResp<ArtTrendsResp> resp) {
				// On a failure response the server message is shown if the fragment is still
				// attached, and the list is left unchanged.
				if (!resp.success()) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), resp.msg, Toast.LENGTH_SHORT).show();
					}
					return;
				} else {
					// Reset events request page 0, which is stored as 1, so the next pull-up asks
					// for page 2.
					mPage = Math.max(page, 1);
					// Pages above 1 are appended; page 0 or 1 replaces both lists.
					if (page > 1) {
						listItems.addAll(resp.data.list);
						trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(resp.data.list));
					} else {
						listItems.clear();
						adapter.notifyDataSetChanged();
						listItems.addAll(resp.data.list);
						trendsList.clear();
						trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(resp.data.list));
					}

					String msg = resp.msg;// 获取成功信息
					// Handing the list to the adapter is queued on the main looper, so the adapter
					// changes on the UI thread.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							adapter.setData(listItems);
							adapter.notifyDataSetChanged();// 更新adapter里面的数据
						}
					}, 0);
				}
			}

			@Override
			public void onError(int i, Request request, Exception e) {
			}

			@Override
			protected void afterAll(boolean successful) {
				// The successful flag is ignored: the refresh indicator stops and isInit is set
				// whatever the outcome.
				stopRefresh();
				isInit = true;
			}

		}, map);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0 and the list already at position 2 or beyond, the position is kept;
		// otherwise position 2 is placed scrollHeight pixels from the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	protected void updateListView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected void stopRefresh() {
		listView.onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 在主线程执行的回调
	 */
	public void onEventMainThread(CircleEvent event) {
		// Events tagged with this fragment's own TAG are skipped, as are all events before the
		// first load completes.
		if (isInit && !TAG.equals(event.getTag())) {
			switch (event.getEventStatus()) {
			// Status 1 updates the like count and like state of the matching trend.
			case 1:
				String trend_id2 = event.getTrendsID();
				if (trendsList.contains(trend_id2)) {
					int pos2 = trendsList.indexOf(trend_id2);
					listItems.get(pos2).zanNum = event.getZanNum();
					listItems.get(pos2).zanState = event.getZanState();
					adapter.notifyDataSetChanged();// 更新列表数据.
				}
				break;
			// Status 3 updates the comment count of the matching trend.
			case 3:
				String trend_id = event.getTrendsID();
				if (trendsList.contains(trend_id)) {
					int pos = trendsList.indexOf(trend_id);
					listItems.get(pos).commentNum = event.getCommentNum();
					adapter.notifyDataSetChanged();// 更新列表数据.
				}
				break;
			// Status 2 updates assignNum, but only when the event also carries data.
			case 2:
				ArtTrends data = event.getData();
				if (data != null) {
					String trend_id3 = event.getTrendsID();
					if (trendsList.contains(trend_id3)) {
						int pos3 = trendsList.indexOf(trend_id3);
						listItems.get(pos3).assignNum=event.getAssignNum();
					}
					adapter.notifyDataSetChanged();// 更新列表数据.
				}
				break;
			// Status 5 reloads from the first page, replacing the list.
			case 5:
				mPage = 0;
				listViewLoadData(Latitude, Longitude, mPage);
				break;
			// Statuses 10 and 11 empty the adapter at once, reload the first page and call setMyId
			// on the adapter.
			case 10:
			case 11:
				mPage = 0;
				adapter.clearData();
				listViewLoadData(Latitude, Longitude, mPage);

				adapter.setMyId();
				break;
			}
		}
	}
}
