/*
 * Shows a list of strings handed in through callBack. The call posts the list to a Handler, which
 * either shows the empty-record text or builds an adapter over the list. The inflated view is
 * cached across onCreateView calls, so the views the handler touches stay the same objects.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.ListViewAutoHight;

import java.util.List;

public class CommonListFragment extends Fragment implements MyCallBack{
	private View mView;
	private TextView emptyTxtView;
	private ListView markListView;
	private List<String> infoList;
	private static final int LOAD_DATA = 1;
	MyCallBack cb = null;
	public void setCallBack(MyCallBack cb){
    	this.cb = cb;
    }
	/**
	 * The no-argument Handler binds to the looper of the thread that created the fragment, so view
	 * changes requested through callBack happen there, whatever thread calls it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				infoList = (List<String>) msg.obj;
				if (infoList == null || infoList.size() == 0) {
					emptyTxtView.setText("无相关记录");
					markListView.setVisibility(View.GONE);
				} else {
					emptyTxtView.setVisibility(View.GONE);
					markListView.setVisibility(View.VISIBLE);
					fillData();
				}
				break;
			default:
				break;
			}
		};
	};
	private void fillData() {
		ArrayAdapter<String> adapter = null;
        // A new adapter wraps infoList itself on each load and puts each string into R.id.tv of
        // list_item_simple. It is set on the list before the height helper is called.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_simple, R.id.tv, infoList);
        markListView.setAdapter(adapter);
        ListViewAutoHight.setListViewHeightBasedOnChildren(markListView);
	}
	static CommonListFragment newInstance() {
		CommonListFragment newFragment = new CommonListFragment();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and caches the view. Later calls detach the cached view from its
		// old parent, because a view can have only one parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_list, container, false);
			emptyTxtView= (TextView) mView.findViewById(R.id.empty_view2);
			markListView = (ListView) mView.findViewById(R.id.content_list);
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) {
				vg.removeView(mView);
			}
		}
		return mView;
	}
	@Override
	public void callBack(int page,Object param) {
		Message msg = mHandler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		msg.sendToTarget();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the same list object that was passed to callBack, since infoList holds it without
		// copying.
		if (infoList != null)
			infoList.clear();
		markListView.setAdapter(null);
	}
}
