/*
 * Shows a pull-to-refresh list of trend posts for one organization or teacher, fetched page by
 * page from the server along with the device's last known coordinates. onCreateView builds the
 * view once, registers with EventBus and the location listener, and loads page 1. A pull down
 * reloads page 1, and a pull up requests mPage + 1. On success, listViewLoadData replaces or
 * appends listItems and refills trendsList, whose positions onEventMainThread uses to update items
 * changed elsewhere.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechAndOrgCircleFragment extends Fragment implements MyLocListener, ScrollTabHolder {
	/**
	 * Page number of the first page. listViewLoadData treats any page greater than this as an
	 * append and any other page as a replacement.
	 */
	private static final int INIT_LISTVIEW = 1;

	/**
	 * Set in onCreateView to OrgCircle or TechCircle and handed to the adapter. onEventMainThread
	 * ignores events that carry this same tag.
	 */
	private String TAG = "";

	private String objId;
	private int curPage, curRecordNum;

	public static final int ORG_CIRCLE = 1;
	public static final int TEACHER_CIRCLE = 2;

	private TextView emptyTxtView;

	private int fragmentId;
	protected ScrollTabHolder scrollTabHolder;
	/**
	 * Last page number that got a successful response. 0 means nothing is loaded yet, or that a
	 * reload has just been started.
	 */
	private int mPage;

	private LocationUtil.MLocation mLocation;
	/**
	 * Stays as empty strings until a location is known. Sent as the "x" and "y" request
	 * parameters.
	 */
	private String locX = "";
	private String locY = "";

	private PullToRefreshListView circleListView;
	TrendsAdapter adapter;
	private List<ArtTrends> listItems;
	/**
	 * Strings built by ArtApiUtil.addTrendsIDList from each response. onEventMainThread uses
	 * indexOf here to find the matching entry in listItems, so both lists must grow and clear
	 * together.
	 */
	private List<String> trendsList = new ArrayList<String>();

	private int circleType;
	int pageSum, rowSum;

	View mView;

	private Handler handler = new Handler();

	/**
	 * onCreateView reads these arguments back. A circle_type equal to ORG_CIRCLE selects the
	 * OrgCircle tag, and any other value selects TechCircle.
	 */
	static TechAndOrgCircleFragment newInstance(String obj_id, int circle_type) {
		TechAndOrgCircleFragment newFragment = new TechAndOrgCircleFragment();
		Bundle bundle = new Bundle();
		bundle.putString("obj_id", obj_id);
		bundle.putInt("circle_type", circle_type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// reuse the already built view, detaching it from its old parent
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}
		// Reached only on the first view creation, because the reuse branch above returns earlier.
		// This gives one registration per instance, which onDestroy undoes.
		EventBus.getDefault().register(this);
		LocationUtil.getInstance(getActivity()).addMyLocListener(this);
		mLocation = LocationUtil.getInstance(getActivity()).getLocation();
		// Latitude is sent as "x" and longitude as "y"; with no fix yet both stay "".
		if (mLocation != null) {
			locX = String.valueOf(mLocation.latitude);
			locY = String.valueOf(mLocation.longitude);
		}
		mView = inflater
				.inflate(R.layout.page_tab_fragment_layout, container, false);
		emptyTxtView = (TextView) mView.findViewById(R.id.empty_view2);

		// Expects the arguments that newInstance sets. Without them, bundle is null and the next
		// line throws.
		Bundle bundle = this.getArguments();
		circleType = bundle.getInt("circle_type");
		objId = bundle.getString("obj_id");

		if (ORG_CIRCLE == circleType) {
			TAG = "OrgCircle";
		} else {
			TAG = "TechCircle";
		}

		circleListView = (PullToRefreshListView) mView
				.findViewById(R.id.page_tab_listview);
		adapter = new TrendsAdapter(getActivity(), TAG);
		adapter.setCurrentPage("OrgTeachCircle");
		adapter.setUID(objId);
		listItems = new ArrayList<ArtTrends>();
		circleListView.setAdapter(adapter);
		init();

		listViewLoadData(locX, locY, INIT_LISTVIEW);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		LocationUtil.getInstance(getActivity()).removeMyLocListener(this);
	}

	private void init() {
		// This id is passed with every forwarded scroll and header-scroll callback.
		setFragmentId(4);
		// set scroll-tabs interface
		setScrollTabHolder(this);

		circleListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to 0 means that if the reload fails, the empty hint is shown.
						mPage = 0;
						listViewLoadData(locX, locY, INIT_LISTVIEW);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, after page 2 has loaded, this requests page 3. If that
						// request fails, mPage stays 2, so the next pull asks for page 3 again.
						listViewLoadData(locX, locY, mPage + 1);
					}

				});

		// set on-scroll func
		circleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount, getFragmentId());
			}
		});

		circleListView
				.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

					@Override
					public void onHeaderScroll(boolean isRefreashing,
							boolean istop, int value) {
						// Header movement is forwarded only while the list is at its top.
						if (scrollTabHolder != null && istop)
							scrollTabHolder.onHeaderScroll(isRefreashing,
									value, getFragmentId());
					}
				});
	}

	@Override
	public void onSendMyLoc(LocationUtil.MLocation mLoc) {
		// A null update is ignored, so the previous coordinates are kept. New coordinates are only
		// used by the next request and do not trigger a reload.
		if (mLoc != null) {
			mLocation = mLoc;
			locX = String.valueOf(mLoc.latitude);
			locY = String.valueOf(mLoc.longitude);
		}
	}

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	protected void listViewLoadData(final String X, final String Y,
			final int page) {

		// isType is always sent as "2", and page is the 1-based page being requested.
		String token = Constants.getToken();
		String isType = "" + 2;

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("uid", objId);
		map.put("user_main_id", SPUtils.getUID(this.getContext()));
		map.put("page", String.valueOf(page));
		map.put("isType", isType);
		map.put("x", X);
		map.put("y", Y);

		OkHttpClientManager.getInstance().postAsyn(
				CompressUrl.URL_SNS_NEIGHBOUR_TRENDS,
				new GsonCallBack<DataResp<ArtTrendsResp>>() {

					@Override
					public void onSuccess(Headers headers,
							DataResp<ArtTrendsResp> resp) {
						// A failed response only shows the empty hint while no page has loaded
						// yet. A failure after that leaves the list and mPage as they were.
						if (!resp.success()) {
							if (mPage == 0) {
								Utils.noEmptyRec(TechAndOrgCircleFragment.this
										.getContext(), circleListView, "暂无动态");
							}
						} else {
							// Set before the list is checked, so an empty appended page still
							// advances the counter. For example, if page 3 comes back empty, mPage
							// becomes 3 and the next pull asks for page 4.
							mPage = page;
							if (page > 1) {
								if (resp.data.list != null
										&& resp.data.list.size() > 0) {
									listItems.addAll(resp.data.list);
									trendsList.addAll(ArtApiUtil
											.getInstance().addTrendsIDList(
													resp.data.list));
									adapter.setData(listItems);
									adapter.notifyDataSetChanged();
								}
							} else {
								if (resp.data.list != null
										&& resp.data.list.size() > 0) {
									// The adapter is notified once while the list is empty and
									// again after setData further down.
									listItems.clear();
									adapter.notifyDataSetChanged();
									listItems.addAll(resp.data.list);
									// Cleared and refilled in the same step as listItems, so each
									// position in trendsList still matches the same position in
									// listItems.
									trendsList.clear();
									trendsList.addAll(ArtApiUtil
											.getInstance().addTrendsIDList(
													resp.data.list));
									adapter.setData(listItems);
								} else {
									// listItems is not cleared in this branch, so any entries from
									// an earlier load stay visible.
									Utils.noEmptyRec(
											TechAndOrgCircleFragment.this
													.getContext(),
											circleListView, "暂无动态");
								}

								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(int code, Request request, Exception e) {

					}

					@Override
					protected void afterAll(boolean successful) {
						// Runs after both success and error, so the refresh indicator always
						// stops, even though onError does nothing.
						stopRefresh();
					}
				}, map);
	}

	protected void stopRefresh() {

		circleListView.onRefreshComplete();
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// When asked for a zero offset while the list is already at position 2 or beyond, the
		// current position is kept. Otherwise the list is positioned at item 2, offset by
		// scrollHeight from the top.
		if (scrollHeight == 0
				&& circleListView.getRefreshableView()
						.getFirstVisiblePosition() >= 2) {
			return;
		}

		circleListView.getRefreshableView().setSelectionFromTop(2,
				scrollHeight);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		
	}
	
	/**
	 * EventBus calls this method on the main thread because of its name. Events whose tag equals
	 * this fragment's TAG are skipped. Status 1 updates like count and state, 3 updates comment
	 * count, 4 reloads page 1, 5 updates focus state, and any other status is ignored.
	 */
	public void onEventMainThread(CircleEvent event) {
		if (!TAG.equals(event.getTag())) {
			switch (event.getEventStatus()) {
			case 1:
				String trendId1 = event.getTrendsID();
				if (trendsList.contains(trendId1)) {
					// indexOf returns the first matching position, and that position is used
					// directly as an index into listItems.
					int pos1 = trendsList.indexOf(trendId1);
					listItems.get(pos1).zanNum = event.getZanNum();
					listItems.get(pos1).zanState = event.getZanState();
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				String trendId2 = event.getTrendsID();
				if (trendsList.contains(trendId2)) {
					int pos2 = trendsList.indexOf(trendId2);
					listItems.get(pos2).commentNum = event.getCommentNum();
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				// A reset loads page 1. Because 1 is not greater than 1, the response replaces the
				// list instead of being appended.
				mPage = 0;
				// Because of the earlier reset, a failed reload here shows the empty hint, the
				// same as a pull down.
				listViewLoadData(locX, locY, INIT_LISTVIEW);
				break;
			case 5:
				String trendId3 = event.getTrendsID();
				if (trendsList.contains(trendId3)) {
					int pos3 = trendsList.indexOf(trendId3);
					listItems.get(pos3).focusState = event.getFocusState();
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
}
