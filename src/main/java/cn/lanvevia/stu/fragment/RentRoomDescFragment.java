/*
 * Shows one room's description as a single-row list under a header-sized spacer, as one tab of the
 * scroll-tab pager. The text travels through the fragment arguments: newInstance stores it,
 * onCreate reads it, and the first onCreateView passes it to callBack. callBack posts LOAD_DATA to
 * handler, which appends the text to descList and rebuilds the adapter. A pull only shows the
 * refresh indicator, which handler hides 500 ms later, and scroll events go to scrollTabHolder
 * with this tab's id.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.RentRoomAdapterTab;
import cn.lanvevia.stu.art.ScrollTabHolderFragment;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ValidFragment" })
public class RentRoomDescFragment extends ScrollTabHolderFragment implements MyCallBack{

	private PullToRefreshListView listView;
	View mView;

	private List<String> descList;
	private TextView descTxtView;
	private TextView emptyTxtView;

	private String roomDetailDesc;
	private View placeHolderView = null;
	
	private static final int LOAD_DATA = 1;
	private static final int STOP_REFRESH = 2;
	
	public RentRoomDescFragment() {
		this.setFragmentId(RentRoomAdapterTab.PAGE_TAB1.fragmentId);
	}
	MyCallBack cb  = null;
	public void setCallBack(MyCallBack cb){
		this.cb = cb;
	}
	
	static RentRoomDescFragment newInstance(String roomDesc) {
		RentRoomDescFragment newFragment = new RentRoomDescFragment();

		Bundle bundle = new Bundle();
		bundle.putString("room_detail", roomDesc);

		newFragment.setArguments(bundle);
		return newFragment;
	}

	private void fillData() {
		// A new ArrayAdapter over descList is set on each call, so the list shows every entry
		// added so far.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_simple, R.id.tv, descList);
		listView.setAdapter(adapter);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			roomDetailDesc = bundle.getString("room_detail");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view is reused on recreation after it is detached from its old parent,
		// because a view can have only one parent; the list is built and the description loaded
		// only the first time.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh, container, false);
			
			listView = (PullToRefreshListView) mView.findViewById(R.id.content_list);
			// Only pull down is enabled, and it reloads nothing.
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

			listViewAddHeader();
			setListViewListener();
			// Arguments exist when the fragment was made through newInstance; the stored text then
			// takes the same handler path as an outside callBack.
			if (getArguments() != null) {
				callBack(0, roomDetailDesc);
			}
		}
		return mView;
	}
	

	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.max_classromm_header_height));
		
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new Refrash());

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
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});
	}
	
	// Both directions post STOP_REFRESH after 500 ms and fetch nothing, so the indicator shows
	// briefly and then closes.
	private class Refrash implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			handler.sendEmptyMessageDelayed(STOP_REFRESH, 500);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			handler.sendEmptyMessageDelayed(STOP_REFRESH, 500);
		}

	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOAD_DATA:
				
				// msg.obj must be a String, and a null or empty one is replaced by the no-details
				// text. Each LOAD_DATA appends to descList rather than replacing it, so calling
				// callBack twice shows two rows.
				roomDetailDesc = (String) msg.obj;
				
				if (descList == null) {
					descList = new ArrayList<String>();
				}
				if(roomDetailDesc == null || "".equals(roomDetailDesc)){
					roomDetailDesc = "暂无相关详细信息";
				}
				descList.add(roomDetailDesc);
				fillData();
				break;
			case STOP_REFRESH:
				listView.onRefreshComplete();
				break;
			}
			
		};
	};
	@Override
	public void callBack(int page, Object param) {
		Message msg = handler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		msg.sendToTarget();
	}
	public void adjustScroll(int scrollHeight) {
		// Same rule as the review tab: nothing moves when offset 0 is asked and position 2 or
		// later is already first; otherwise position 2 is placed scrollHeight pixels below the
		// top.
		if (scrollHeight == 0
				&& listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
}
