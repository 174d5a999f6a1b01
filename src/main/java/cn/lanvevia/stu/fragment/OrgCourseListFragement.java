/*
 * Loads an organization's course list into a pull-to-refresh list and pages it from the server.
 * The first onCreateView does all setup: it builds the view and adapter, wires the listeners,
 * reads org_id and runs WebTask flag 19. onTaskComplete posts that result to the handler as
 * INIT_DATA. Pull gestures call getDataFromNet, whose OkHttp callback posts LOAD_DATA, and the
 * handler replaces the rows when curPage is 0 or appends them and advances curPage otherwise. The
 * adapter is attached to the list only when the first non-empty batch arrives.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.OrgCourseAdp;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.OrgHomeCourseInfo;
import cn.lanvevia.stu.bean.OrgHomeCourseListBean;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgCourseListFragement extends Fragment implements WebTaskListener, ScrollTabHolder {
	private PullToRefreshListView courseListView;

	/**
	 * Root view built on the first onCreateView and returned again on later calls.
	 */
	View mView;
	/**
	 * Pages shown so far; 0 means the next LOAD_DATA replaces the rows. getCurPage exposes it.
	 */
	private int curPage;
	WebTask webTask1;

	private OrgCourseAdp orgCourseAdp;
	MyCallBack cb;
	private String orgMobile;

	private static final int INIT_DATA = 1;
	private static final int LOAD_DATA = 2;
	protected ScrollTabHolder scrollTabHolder;
	private String orgId = "";

	public int getCurPage() {
		return curPage;
	}

	public void setOrgMobile(String mobile) {
		orgMobile = mobile;
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				//刚打开的时候刷新
				case INIT_DATA:
					OrgHomeCourseListBean orgACourseBean = (OrgHomeCourseListBean) msg.obj;
					// A bean sets curPage straight to 1 rather than incrementing it. A null bean,
					// sent on code 313001, goes to initData, which passes the list to
					// Utils.noEmptyRec.
					if(orgACourseBean != null){

						OrgHomeCourseInfo[] infos = orgACourseBean.getInfo();
						initData(infos);
						orgCourseAdp.setOrgMobile(orgMobile);
						curPage = 1;
					}else {
						initData(null);
					}
					break;

				case LOAD_DATA:
					DataResp<OrgHomeCourseListBean> result  = (DataResp<OrgHomeCourseListBean>) msg.obj;

					// Pull-down sets curPage to 0, so its page clears and replaces the rows. A
					// pull-up at curPage 1 asks for page 2 and, on success, sets curPage to 2.
					if(result.success()) {
						if(curPage == 0){
							if(result.data.getInfo() != null && result.data.getInfo().length > 0){
								orgCourseAdp.clearItem();
								initData(result.data.getInfo());
								curPage = 1;
							}
						} else {
							if(result.data.getInfo() != null && result.data.getInfo().length > 0){
								initData(result.data.getInfo());
								curPage++;
							}
						}

						courseListView.setVisibility(View.VISIBLE);
					}else if(curPage == 1 || curPage == 0){
						// A failed response on the first page, or after a reset, passes the list
						// to Utils.noEmptyRec; later pages keep their rows.
						Utils.noEmptyRec(getContext(), courseListView, "\u6682\u65e0\u76f8\u5173\u8bb0\u5f55");
					}

					break;
			}
		}

	};
	/**************************************
	 * Description:加载新数据
	 **************************************/
	private void initData(OrgHomeCourseInfo[] infos) {
		// A null or empty batch adds nothing and passes the list to Utils.noEmptyRec instead.
		if(infos != null && infos.length != 0){

			List<OrgHomeCourseInfo> courseList = Arrays.asList(infos);
			orgCourseAdp.addItem(courseList);
			// The adapter is set only when the list does not show it yet. Later pages only refresh it,
			// so the scroll position is kept.
			if (courseListView.getRefreshableView().getAdapter() != orgCourseAdp) {
				courseListView.setAdapter(orgCourseAdp);
			} else {
				orgCourseAdp.notifyDataSetChanged();
			}

		}else{

			Utils.noEmptyRec(getContext(), courseListView, "\u6682\u65e0\u76f8\u5173\u8bb0\u5f55");
		}
	}

	/**
	 * The org_id stored here is read back in the first onCreateView.
	 */
	static OrgCourseListFragement newInstance(String org_id) {
		OrgCourseListFragement newFragment = new OrgCourseListFragement();
		Bundle bundle = new Bundle();
		bundle.putString("org_id", org_id);
		newFragment.setArguments(bundle);

		return newFragment;
	}


	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
    }

	public void setCallBack(MyCallBack cb){
		this.cb = cb;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A reused view is removed from its old parent first, because an Android view can have
		// only one parent. Because only the first call does setup, events are wired and the first
		// task runs once per fragment instance.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
				parent.removeView(mView);
		} else {
			mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh, container, false);
			courseListView = (PullToRefreshListView) mView.findViewById(R.id.content_list);
			orgCourseAdp = new OrgCourseAdp(getActivity());
			initEvents();

			// orgId must be set before execWebTask, which puts it in the request map.
			orgId = getArguments().getString("org_id");

			webTask1 = WebTask.newTask(19,
					OrgCourseListFragement.this);
			execWebTask(webTask1);
		}

		return mView;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the rows, detaches the adapter and removes this fragment as webTask1's listener.
		orgCourseAdp.clearData();
		courseListView.setAdapter(null);
		if(webTask1 != null) {
			webTask1.setTaskListener(null);
		}
	}


	
	private void initEvents() {
		// The holder is this fragment itself, whose scroll callbacks are empty. An outer holder
		// receives events only if setScrollTabHolder is called after setup.
		setScrollTabHolder(this);
		
		courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for page 1, then resets curPage. The response reaches the handler later
				// through its queue, so LOAD_DATA finds 0 and replaces the rows.
				getDataFromNet(1);
                curPage = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromNet(curPage+1);
            }
		});

        courseListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
				}
            }
        });

        courseListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is forwarded only while the list is at its top, always with page
                // position 0.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
                }
            }
        });
	}

	/**************************************
	 * 从网络加载数据
	 **************************************/
	private synchronized void getDataFromNet(int page) {

		// The POST body carries the org id, the token, the stored user id and the page number
		// under perpage.
		String url = CompressUrl.getOrgHomeCourse();
		String uid = SPUtils.getUID(getContext());

		Map<String,String> map = new HashMap<>();
		map.put("id", orgId);
		map.put("token", CompressUrl.getToken());
		map.put("user_main_id", uid);
		map.put("perpage", String.valueOf(page));

		OkHttpClientManager.getInstance().postAsyn(url,new GsonCallBack<DataResp<OrgHomeCourseListBean>>(){

			@Override
			public void onSuccess(Headers headers, DataResp<OrgHomeCourseListBean> result) {

				if(result != null) {

					// Only code 0 with at least one row posts LOAD_DATA. Code 0 with no rows, or
					// code 313001, shows a message through T.show and leaves the list unchanged;
					// other codes do nothing.
					if("0".equals(result.code)){
						if(result.data.getInfo() != null && result.data.getInfo() != null && result.data.getInfo().length > 0 ) {
							Message msg = handler.obtainMessage();
							msg.what = LOAD_DATA;
							msg.obj = result;
							msg.sendToTarget();

						} else {

							T.show(getContext(), "\u6682\u65e0\u66f4\u591a\u8bfe\u7a0b", 1);
						}

					}else if("313001".equals(result.code)) {
						T.show(getContext(), "\u6682\u65e0\u66f4\u591a\u8bfe\u7a0b", 1);
					}

				}

			}

			@Override
			public void onError(int code, Request request, Exception e) {

			}
			@Override
			protected void afterAll(boolean successful) {
				// stopRefresh runs whatever the value of successful, so a failed request also ends
				// the pull indicator.
				super.afterAll(successful);
				stopRefresh();

			}

		}, map);


    }

	protected void stopRefresh() {
		courseListView.onRefreshComplete();
	}

    private void execWebTask(WebTask webTask) {

        String s = curPage + "";
        String pageString;


        // The first task runs while curPage is still 0, so perpage is sent empty; at curPage n it
        // would be n+1.
        if (curPage == 0) {
			pageString = "";
        } else {
			pageString = String.valueOf(curPage+1);
        }

		Map<String,String> map = new HashMap<>();
		map.put("perpage", pageString);
		map.put("id", orgId);

		webTask.execute(map);

	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		if(obj != null) {

			GsonResponse response = (GsonResponse) obj;
			String code = response.getCode();
			switch(flags){

				// Flag 19 is the task started in onCreateView. Code 0 posts the bean and code
				// 313001 posts null; any other code posts nothing.
				case 19:
					if("0".equals(code)){
						OrgHomeCourseListBean orgACourseBean = (OrgHomeCourseListBean) response.getResult();
						Message msg = handler.obtainMessage();
						msg.what = INIT_DATA;
						msg.obj = orgACourseBean;
						msg.sendToTarget();
					} else if("313001".equals(code)) {
						Message msg = handler.obtainMessage();
						msg.what = INIT_DATA;
						msg.obj = null;
						msg.sendToTarget();
					}
					break;
			}
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		// Only error code 0 shows a message.
		if(err_code == 0) {
			T.show(getContext(), "\u672a\u68c0\u6d4b\u5230\u6709\u6548\u7684\u79fb\u52a8\u7f51\u7edc\u63a5\u5165\u70b9", 1);
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {

	}

	@Override
	public void onTaskCanceled(int flags) {

	}

	@Override
	public void adjustScroll(int scrollHeight) {
        // When scrollHeight is 0 and the list is already at item 2 or further down, it is left
        // alone. Otherwise item 2 is placed scrollHeight pixels from the top, e.g. 80 puts it 80
        // pixels down.
        if (scrollHeight == 0 && courseListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }

		courseListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {

		
	}


}
