/*
 * Shows the reviews of one room as a paged pull-to-refresh list in a scroll-tab pager. Pages come
 * from getDataFromNet, which asks for the room detail and rewraps its review section, or from
 * callBack, which a caller feeds with a ready response. Both paths end as a LOAD_DATA message to
 * mHandler, which replaces the list when curPage is 1 and appends otherwise, so curPage is set
 * before each message is posted. Scroll and header-scroll events are passed on to scrollTabHolder,
 * tagged with this tab's id.
 */
package cn.lanvevia.stu.fragment;

import android.annotation.SuppressLint;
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
import cn.lanvevia.stu.adapter.MarkAdapter;
import cn.lanvevia.stu.adapter.RentRoomAdapterTab;
import cn.lanvevia.stu.art.ScrollTabHolderFragment;
import cn.lanvevia.stu.bean.ClassRoomDetailInfo;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TechingMarkResp;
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

/**
 * 类似ViewPager的Fragment的方案，可以滑动顶部的HeaderView
 *
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class RentRoomCommentFragment extends ScrollTabHolderFragment implements MyCallBack{

	// Review tab of the room detail pager; pages of reviews come from the room detail request.
	private PullToRefreshListView markListView;
	private View mView;
	private MarkAdapter adapter;
	private View placeHolderView;
	
	private List<String> infoList;
	
	private static final int LOAD_DATA = 1;
	private static final int STOP_REFRESH = 2;
	public static final int COURSE_MARK = 1; //课程评价
	public static final int CLASSROOM_MARK = 2; //教室评价
	// Last page that returned reviews; 0 means none yet, and pull up asks for curPage+1.
	private int curPage;
	private String objId;
	
	public RentRoomCommentFragment() {
		this.setFragmentId(RentRoomAdapterTab.PAGE_TAB2.fragmentId);
	}
	
	MyCallBack cb  = null;
	public void setCallBack(MyCallBack cb){
		this.cb = cb;
	}
	// msg.obj is cast to DataResp<TechingMarkResp> without a check, so any sender of LOAD_DATA
	// must pass that type or null, and null is dropped.
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				if(msg.obj == null){
					return;
				}
				
				DataResp<TechingMarkResp> result = (DataResp<TechingMarkResp>)msg.obj;
				if(result.success()){
					
					// A curPage of 1 marks a first page, whose reviews replace the adapter
					// contents; on later pages they are appended, and an empty later page leaves
					// the list as it is.
					if(curPage == 1){
						
						if(result.data.getInfo() == null || result.data.getInfo().size() <= 0){
							Utils.noEmptyRec(getContext(), markListView, "暂无相关评价");
						}else{
							adapter.replaceAll(result.data.getInfo());
							markListView.setAdapter(adapter);
						}
					}else{
						
						if(result.data.getInfo()==null || result.data.getInfo().size() <= 0){
							
						}else{
							adapter.addAll(result.data.getInfo());
							adapter.notifyDataSetChanged();
						}
					}
					
					markListView.setVisibility(View.VISIBLE);
				}else{
					// A failed first page (after a pull down or with nothing shown) resets the counter
					// so the next pull up requests page 1 again; a failed later page changes nothing.
					if(curPage == 0 || adapter.getCount() == 0){
						curPage = 0;
						Utils.noEmptyRec(getContext(), markListView, "暂无相关评价");
					}
				}
				break;

			case STOP_REFRESH:
				markListView.onRefreshComplete();
				break;
				
			default:
				break;
			}

		}
	};
	
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and kept; when the fragment is recreated, the cached view is
		// detached from its old parent, because a view can be attached to only one parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh, container, false);
			
			markListView = (PullToRefreshListView) mView.findViewById(R.id.content_list);
			adapter = new MarkAdapter(getActivity());
			markListView.setAdapter(adapter);
			
			listViewAddHeader();
			setListViewListener();
		} else {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}


	

	// Adds an empty header row as tall as max_classromm_header_height, so the first review starts
	// below that space.
	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_classromm_header_height));

		placeHolderView.setLayoutParams(params);
		markListView.getRefreshableView().addHeaderView(placeHolderView);
	}

	private void setListViewListener() {
		markListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// curPage is reset to 0 after page 1 is requested, and only a reply with reviews
				// sets it to the requested page in onSuccess. For example, a reply with no reviews
				// leaves curPage at 0, so the next pull up asks for page 1 again.
				getDataFromNet(1);
				curPage = 0;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one that had reviews; for example, curPage 2
				// requests page 3.
				getDataFromNet(curPage+1);
			}
		});

		markListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});

		markListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});
	}
	
	// Sends objId, the shared token, the stored user id and the page number (under the key
	// perpage) to the room detail endpoint, and keeps only the review section of the reply.
	private synchronized void getDataFromNet(int page) {
		String url = CompressUrl.getClassRoomDetail();
		String uid = SPUtils.getUID(getContext());
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", objId);
		map.put("token", CompressUrl.getToken());
		map.put("user_main_id", uid);
		map.put("perpage", String.valueOf(page));
		OkHttpClientManager.getInstance().postAsyn(url, new GsonCallBack<DataResp<ClassRoomDetailInfo>>() {

			@Override
			public void onSuccess(Headers headers, DataResp<ClassRoomDetailInfo> result) {
				
				if(result != null){

					// The reply is rewrapped as a review response: code -1 when the detail, its
					// review section or its list is missing or empty, otherwise code 0 with that
					// section. Only in the second case does curPage move to the requested page. A
					// null reply posts nothing.
					DataResp<TechingMarkResp> dataResp = new DataResp<TechingMarkResp>();
					
					if(result.data == null || result.data.getCom() == null || result.data.getCom().getInfo() == null
							|| result.data.getCom().getInfo().size() <= 0){
						dataResp.code = "-1";
					}else{
						dataResp.data = result.data.getCom();
						dataResp.code = "0";
						curPage = page;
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
				// Ends the pull indicator without looking at the successful flag.
				stopRefreshing();
			}
			
		}, map);
	}
	
	private void stopRefreshing() {
		markListView.onRefreshComplete();
	}

	@Override
	public void callBack(int page, Object param) {
		// Lets another component hand in a page: curPage takes the given page before LOAD_DATA is
		// posted, so page 1 replaces the list and any other page appends. param must be a
		// DataResp<TechingMarkResp> or null.
		curPage = page;
		Message msg = mHandler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		msg.sendToTarget();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(infoList != null){
			infoList.clear();
		}
		adapter.clearData();
		markListView.setAdapter(null);
	}
	public void setObjId(String objId){
		// Must be set before any request, because it is sent as the id parameter.
		this.objId = objId;
	}
	public void adjustScroll(int scrollHeight) {
		// Leaves the list alone when offset 0 is asked and position 2 or later is already the
		// first visible one. Otherwise it places position 2 scrollHeight pixels below the top of
		// the list; for example, adjustScroll(120) puts it 120 px down.
		if (scrollHeight == 0
				&& markListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		
		markListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
}
