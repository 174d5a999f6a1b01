/*
 * Loads an organization's classroom list into a pull-to-refresh list and pages it from the server.
 * init attaches the adapter and runs WebTask flag 20 for the first page, and onTaskComplete posts
 * the parsed bean to the handler as INIT_DATA. Pull gestures call getDataFromNet, whose OkHttp
 * callback posts LOAD_DATA. The handler then either replaces the rows (curPage 0) or appends them.
 * curPage is the shared paging state: pull-up reads it to choose the next page, pull-down resets
 * it to 0, and the handler advances it after rows arrive. List and header scrolling are forwarded
 * to scrollTabHolder, and adjustScroll lets a holder line the list up.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.OrgClassroomAdp;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.OrgClassRoomInfo;
import cn.lanvevia.stu.bean.OrgClassRoomListBean;
import cn.lanvevia.stu.bean.OrgHomeAllInfoBean;
import cn.lanvevia.stu.core.BaseFragment;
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

public class OrgClassRoomListFragment extends BaseFragment implements WebTaskListener, ScrollTabHolder {

	private PullToRefreshListView courseListView;

	/**
	 * Pages shown so far; 0 means the next LOAD_DATA replaces the rows, and pull-up requests
	 * curPage+1.
	 */
	private int curPage;
	/**
	 * Total record count, parsed from the bean's num on INIT_DATA.
	 */
	private int sumRecNum;
	/**
	 * Running count of rows added through initData.
	 */
	private int curRecordNum;

	WebTask webTask1;
	private static final int INIT_DATA = 1;
	private static final int LOAD_DATA = 2;

	private OrgClassroomAdp orgRoomAdp;
	private String orgId = "";
	private String orgMobile = "";

	private boolean isInit = false;

	/**************************************
	 * Description:加载新数据
	 **************************************/
	private void initData(OrgClassRoomInfo[] infos) {
		// A non-empty batch is appended and counted; a null or empty batch instead passes the list
		// to Utils.noEmptyRec, as happens for the null bean sent on code 315001.
		if(infos != null && infos.length != 0){
			List<OrgClassRoomInfo> tempList = Arrays.asList(infos);
			curRecordNum += tempList.size();
			orgRoomAdp.addItem(tempList);

		} else {
			Utils.noEmptyRec(getContext(), courseListView,"\u6682\u65e0\u76f8\u5173\u8bb0\u5f55");
		}
	}

	private OrgHomeAllInfoBean orgAllInfoBean;
	protected ScrollTabHolder scrollTabHolder;

	/**
	 * org_id is kept in the arguments so that onCreate can read it back, including when the system
	 * recreates the fragment.
	 */
	static OrgClassRoomListFragment newInstance(String org_id) {
		OrgClassRoomListFragment newFragment = new OrgClassRoomListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("org_id", org_id);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orgId = getArguments().getString("org_id");
		System.out.println("org_id:"+orgId);

	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the rows, detaches the adapter and removes this fragment as webTask1's listener.
		orgRoomAdp.clearData();
		courseListView.setAdapter(null);
		if (webTask1 != null) {
			webTask1.setTaskListener(null);
		}
	}


	/**
	 * Both the WebTask result and the OkHttp result reach the list through this handler's message
	 * queue, so every row change runs on the handler's thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				//刚打开的时候刷新
				case INIT_DATA:
					OrgClassRoomListBean roomBean = (OrgClassRoomListBean) msg.obj;

					if(roomBean != null) {
						// On the first page, curPage goes from 0 to 1, so a later pull-up asks for
						// page 2.
						curPage++;
						OrgClassRoomInfo[] infoArr = roomBean.getInfo();
						// num is parsed only when it is present and not empty; otherwise sumRecNum
						// keeps its previous value.
						if(roomBean.getNum() != null && ! "".equals(roomBean.getNum())) {
							sumRecNum = Integer.parseInt(roomBean.getNum());
						}

						orgRoomAdp.setOrgMobile(orgMobile);
						initData(infoArr);
					} else {
						initData(null);
					}

					break;
				case LOAD_DATA :
					DataResp<OrgClassRoomListBean> result  = (DataResp<OrgClassRoomListBean>) msg.obj;

					if(result.success()) {
						// curPage 0 means a pull-down reset it, so the old rows are cleared and
						// replaced. Otherwise rows are appended: at curPage 2, a pull-up fetches
						// page 3 and curPage becomes 3.
						if(curPage == 0){
							if(result.data.getInfo() != null && result.data.getInfo().length > 0){
								orgRoomAdp.clearItem();
								initData(result.data.getInfo());
								curPage = 1;
							}
						} else {
							if(result.data.getInfo() != null && result.data.getInfo().length > 0){
								initData(result.data.getInfo());
								curPage++;
							}
						}

					}else if(curPage == 1 || curPage == 0){

						// A failed response on the first page, or after a reset, passes the list
						// to Utils.noEmptyRec; later pages keep their rows.
						Utils.noEmptyRec(getContext(), courseListView, "\u6682\u65e0\u76f8\u5173\u8bb0\u5f55");
					}

					break;

			}
		}

	};
	
	@Override
	protected void initViews() {
		courseListView = (PullToRefreshListView) findViewById(R.id.content_list);
	}

	@Override
	protected void initEvents() {
		// The holder is this fragment itself, whose onScroll and onHeaderScroll do nothing. An
		// outer holder receives events only if setScrollTabHolder is called after initEvents.
		setScrollTabHolder(this);
		
		courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// INIT_DATA equals 1, so this asks for page 1. curPage is reset after the request
				// is sent, but the result is handled later through the handler, so LOAD_DATA sees
				// 0 and replaces the rows.
				getDataFromNet(INIT_DATA);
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

    @Override
    protected void init() {
        // The adapter is attached before the first task runs, so INIT_DATA adds rows to a list
        // that already shows it. Flag 20 is the case that onTaskComplete matches.
        orgRoomAdp = new OrgClassroomAdp(getActivity());
        courseListView.setAdapter(orgRoomAdp);
		webTask1 = WebTask.newTask(20,
                OrgClassRoomListFragment.this);
        execWebTask(webTask1);
    }

	public void setOrgMobile(String mobile) {
		orgMobile = mobile;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// A view kept from an earlier call is removed from its old parent before reuse, because an
		// Android view can have only one parent. Otherwise the layout is inflated once into mView
		// and BaseFragment builds the returned view.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
				parent.removeView(mView);
			view = mView;
		} else {
			mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh, container, false);
			view = super.onCreateView(inflater, container, savedInstanceState);
		}

		return view;
	}

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	/**************************************
	 * 从网络加载数据
	 **************************************/
	private synchronized void getDataFromNet(int page) {

		// The POST body carries the org id, the token, the stored user id and the page number
		// under perpage.
		String url = CompressUrl.getOrgHomeClassroom();
		String uid = SPUtils.getUID(getContext());

		Map<String,String> map = new HashMap<>();
		map.put("id", orgId);
		map.put("token", CompressUrl.getToken());
		map.put("user_main_id", uid);
		map.put("perpage", String.valueOf(page));

		OkHttpClientManager.getInstance().postAsyn(url,new GsonCallBack<DataResp<OrgClassRoomListBean>>(){

			@Override
			public void onSuccess(Headers headers, DataResp<OrgClassRoomListBean> result) {

				if(result != null) {

					// Only code 0 with at least one row posts LOAD_DATA. Code 0 with no rows, or
					// code 315001, shows a message through T.show and leaves the list unchanged;
					// other codes do nothing.
					if("0".equals(result.code)){
						if(result.data.getInfo() != null && result.data.getInfo() != null && result.data.getInfo().length > 0 ) {
							Message msg = handler.obtainMessage();
							msg.what = LOAD_DATA;
							msg.obj = result;
							msg.sendToTarget();

						} else {

							T.show(getContext(), "\u6682\u65e0\u66f4\u591a\u6559\u5ba4", 1);
						}

					}else if("315001".equals(result.code)) {
						T.show(getContext(), "\u6682\u65e0\u66f4\u591a\u6559\u5ba4", 1);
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


        // On the first load curPage is 0, so perpage is sent empty; at curPage n it would be n+1,
        // e.g. 3 for n = 2.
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
		if(obj != null){
			GsonResponse response = (GsonResponse) obj;
			String code = response.getCode();
			switch(flags){
				// Flag 20 is the task started in init. Code 0 posts the bean and code 315001 posts
				// null; any other code posts nothing and leaves the list as it is.
				case 20 :
					if("0".equals(code)){
						OrgClassRoomListBean bean = (OrgClassRoomListBean) response.getResult();
						Message msg = handler.obtainMessage();
						msg.what = INIT_DATA;
						msg.obj = bean;
						msg.sendToTarget();

					} else    if("315001".equals(code)) {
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
        // alone. Otherwise item 2 is placed scrollHeight pixels from the top, e.g.
        // adjustScroll(120) puts item 2 at 120.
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
