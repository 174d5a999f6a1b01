/*
 * Shows a paged, pull-to-refresh list of course comments under a blank header row and reports its
 * scrolling to a shared scroll holder. Pages come from callBack or from getDataFromNet.
 * getDataFromNet posts the course id, token, user id and page number and turns the comments part
 * of the reply into a LOAD_DATA message. The handler then replaces or appends adapter contents
 * depending on curPage. curPage is shared by the refresh listener, the network callback and the
 * handler, and holds the last page that returned comments.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.CoursePageAdapterTab;
import cn.lanvevia.stu.adapter.MarkAdapter;
import cn.lanvevia.stu.art.ScrollTabHolderFragment;
import cn.lanvevia.stu.bean.CourseDetailInfo;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TechingMarkResp;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseCommentFragment extends ScrollTabHolderFragment implements
		MyCallBack {

	private PullToRefreshListView markListView;
	private List<String> infoList;
	/**
	 * Last page that loaded comments. It is 0 after a pull down until the new first page arrives.
	 */
	private int curPage;
	private View mView;

	public static final int COURSE_MARK = 1;
	public static final int CLASSROOM_MARK = 2;
	private static final int LOAD_DATA = 1;
	private static final int STOP_REFRESH = 2;
	MyCallBack cb = null;
	private MarkAdapter adapter;
	private View placeHolderView;

	/**
	 * Takes the id of CoursePageAdapterTab.PAGE_TAB3, which getFragmentId passes with every scroll
	 * report from this list.
	 */
	public CourseCommentFragment() {
		this.setFragmentId(CoursePageAdapterTab.PAGE_TAB3.fragmentId);
	}

	public void setCallBack(MyCallBack cb) {
		this.cb = cb;
	}

	/**
	 * A page of 1 replaces the adapter contents and later pages append. A failed page after a pull
	 * down or with nothing shown resets curPage to 0 and shows "暂无相关评价"; any other changes nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				if (msg.obj != null) {
					DataResp<TechingMarkResp> result = (DataResp<TechingMarkResp>) msg.obj;
					if (result.success()) {
						if (curPage == 1) {
							if (result.data.getInfo() != null && result.data.getInfo().size() > 0) {
								adapter.replaceAll(result.data.getInfo());
								markListView.setAdapter(adapter);
							} else {
								Utils.noEmptyRec(getContext(), markListView, "暂无相关评价");
							}
						} else {

							if (result.data.getInfo() != null
									&& result.data.getInfo().size() > 0) {
								adapter.addAll(result.data.getInfo());
							}
						}
						markListView.setVisibility(View.VISIBLE);
					} else {
						// Example: after a pull down curPage is 0, so a failed reply shows the
						// empty text. With curPage 2 and rows already shown, a failed page 3
						// leaves the list as it is.
						if (curPage == 0 || adapter.getCount() == 0) {
							curPage = 0;
							Utils.noEmptyRec(getContext(), markListView, "暂无相关评价");
						}
					}
				}

				break;
			case STOP_REFRESH:
				markListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh,
					container, false);
			markListView = (PullToRefreshListView) mView
					.findViewById(R.id.content_list);
			adapter = new MarkAdapter(getActivity());
			markListView.setAdapter(adapter);
			listViewAddHeader();
			setListViewListener();
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) {
				vg.removeView(mView);
			}
		}
		return mView;
	}

	/**
	 * Adds a blank, full-width row as tall as max_course_header_height at the top of the list. The
	 * first comment starts below that height, and list positions count this row.
	 */
	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.max_course_header_height));
		placeHolderView.setLayoutParams(params);
		markListView.getRefreshableView().addHeaderView(placeHolderView);
	}

	private void setListViewListener() {
		markListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The request is asynchronous, so curPage is set to 0 before its reply. A
						// reply with comments then sets it to 1. A reply without comments leaves
						// it at 0, so the handler shows the empty text.
						getDataFromNet(1);
						curPage = 0;

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests the page after the last one that returned comments, e.g.
						// curPage 2 asks for page 3. curPage only moves on if that page has
						// comments.
						getDataFromNet(curPage + 1);
					}
				});
		markListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null) {
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount,
							getFragmentId());
				}
			}
		});
		markListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener(){

			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header drag is forwarded only while the list is at its top, tagged with this
				// tab's id.
				if(scrollTabHolder != null && istop){
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
			
		});
	}

	/**
	 * The lock covers only building and sending the request. The reply arrives later through the
	 * callback.
	 */
	private synchronized void getDataFromNet(final int page) {
		String url = CompressUrl.getCourseDetail();
		String uid = SPUtils.getUID(ContextApplication.appContext);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", objId);
		map.put("token", CompressUrl.getToken());
		map.put("user_main_id", uid);
		// The page number is sent in the perpage field.
		map.put("perpage",String.valueOf(page));
		OkHttpClientManager.getInstance().postAsyn(url,
				new GsonCallBack<DataResp<CourseDetailInfo>>() {

					@Override
					public void onSuccess(Headers headers,
							DataResp<CourseDetailInfo> result) {
						if (result != null) {
							DataResp<TechingMarkResp> dataResp = new DataResp<TechingMarkResp>();
							// Only the comments part (getCom) of the course detail is used. A
							// reply without comments becomes code "-1" with no data, and curPage
							// keeps its old value.
							if (result.data != null && result.data.getCom() != null&& result.data.getCom().getInfo() != null && result.data.getCom().getInfo().size() > 0) {
								dataResp.data=result.data.getCom();
								dataResp.code = "0";
								curPage=page;
							} else {
								dataResp.code = "-1";
							} 
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_DATA;
							msg.obj = dataResp;
							msg.sendToTarget();
						}
					}

					@Override
					public void onError(int code, Request request, Exception e) {

					}

					@Override
					protected void afterAll(boolean successful) {
						super.afterAll(successful);
						// Ends the pull indicator once the request completes. afterAll receives
						// whether it succeeded.
						stopRefreshing();
					}
				}, map);

	}

	private void stopRefreshing() {
		markListView.onRefreshComplete();
	}

	@Override
	public void callBack(int page, Object param) {
		// Sets curPage before posting, so the handler treats page 1 as a replacement and later
		// pages as appends.
		curPage = page;
		Message msg = mHandler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		msg.sendToTarget();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (infoList != null)
			infoList.clear();
		adapter.clearData();
		markListView.setAdapter(null);
	}
	private String objId;
	public void setObjId(String id){
		this.objId=id;
	}
	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0 and position 2 or later already first visible, the list is left
		// where it is. Otherwise position 2 is placed scrollHeight pixels below the top, lining
		// the list up with the offset passed in.
		if (scrollHeight == 0 && markListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		markListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
}
