/*
 * Shows a text description as rows of a pull-to-refresh list under a blank header row, and reports
 * its scrolling to a shared scroll holder. Text arrives through callBack, which posts it to the
 * handler. The handler adds it to descList and rebuilds the adapter. Pulling only schedules the
 * refresh indicator to stop after 500 ms, so a refresh loads no data.
 */
package cn.lanvevia.stu.fragment;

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
import cn.lanvevia.stu.adapter.CoursePageAdapterTab;
import cn.lanvevia.stu.art.ScrollTabHolderFragment;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CourseDescFragment extends ScrollTabHolderFragment implements
		MyCallBack {

	private static final int LOAD_DATA = 1;
	private static final int STOP_REFRESH = 2;
	private PullToRefreshListView listView;
	private TextView descTxtView;
	private List<String> descList;
	private String roomDetailDesc;
	private View placeHolderView;
	View mView;
	MyCallBack cb = null;

	/**
	 * Takes the id of CoursePageAdapterTab.PAGE_TAB2, which getFragmentId passes with every scroll
	 * report from this list.
	 */
	public CourseDescFragment() {
		this.setFragmentId(CoursePageAdapterTab.PAGE_TAB2.fragmentId);
	}

	public void setCallBack(MyCallBack cb) {
		this.cb = cb;
	}

	/**
	 * Each LOAD_DATA appends one row to descList and keeps the rows from earlier messages. Null or
	 * empty text becomes the placeholder "暂无相关详细信息".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				roomDetailDesc = (String) msg.obj;
				if (descList == null)
					descList = new ArrayList<String>();
				if (roomDetailDesc == null || "".equals(roomDetailDesc))
					roomDetailDesc = "暂无相关详细信息";
				descList.add(roomDetailDesc);
				fillData();
				break;
			case STOP_REFRESH:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stores the text under "room_detail" in the arguments, which onCreate reads back into
	 * roomDetailDesc.
	 */
	static CourseDescFragment newInstance(String desc) {
		CourseDescFragment newFragment = new CourseDescFragment();
		Bundle bundle = new Bundle();
		bundle.putString("room_detail", desc);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * A new ArrayAdapter over descList is built and set on each load, so all rows collected so far
	 * are shown.
	 */
	private void fillData() {
		ArrayAdapter<String> adapter = null;
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item_simple, R.id.tv, descList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// This value is overwritten by the text of the next LOAD_DATA message.
			roomDetailDesc = bundle.getString("room_detail");	
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view is detached from its old parent and returned unchanged, so the header and
		// listeners are set up only once.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}
		mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh,
				container, false);
		listView = (PullToRefreshListView) mView.findViewById(R.id.content_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listViewAddHeader();
		
		setListViewListener();
		return mView;
	}

	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.max_course_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nothing is reloaded. After 500 ms the handler receives STOP_REFRESH and ends the
				// indicator.
				handler.sendEmptyMessageDelayed(STOP_REFRESH,500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessageDelayed(STOP_REFRESH,500);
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
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount,
							getFragmentId());
				}
			}
		});

		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener(){

			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop,
					int value) {
				// Header drag is forwarded only when the list is at its top, tagged with this
				// tab's id.
				if(scrollTabHolder!=null&&istop){
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
			
		});
	}

	/**
	 * page is ignored. param is expected to be a String or null.
	 */
	@Override
	public void callBack(int page, Object param) {
		Message msg = handler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		msg.sendToTarget();
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// Leaves the list alone when scrollHeight is 0 and position 2 or later is already first
		// visible. Otherwise it places position 2 scrollHeight pixels below the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
}
