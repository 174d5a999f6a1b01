/*
 * Shows a text passed in through newInstance and lets another component replace it later through
 * callBack. callBack hands the new text to a Handler bound to the thread that created the
 * fragment, and that Handler writes it into the text view.
 */
package cn.lanvevia.stu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;

public class DetailDescFragment extends Fragment implements MyCallBack {
	private TextView descTxtView;
    // 之前页面的传值
    private String roomDetailDesc;
    private static final int LOAD_DATA = 1;
	MyCallBack cb = null;
	public void setCallBack(MyCallBack cb) {
		this.cb = cb;
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				roomDetailDesc=(String)msg.obj;
				descTxtView.setText(roomDetailDesc);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Stores desc under the room_detail key, which onCreate reads back, so the fragment must be
	 * built through this factory or getArguments returns null in onCreate.
	 */
	static DetailDescFragment newInstance(String desc) {
		DetailDescFragment newFragment = new DetailDescFragment();
		Bundle bundle = new Bundle();
		bundle.putString("room_detail", desc);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        roomDetailDesc = getArguments().getString("room_detail");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.fragment_rentroom_detail_desc,
				container, false);
		
		descTxtView = (TextView)mView.findViewById(R.id.txt_content);
		descTxtView.setText(roomDetailDesc);
		return mView;
	}
	@Override
	public void callBack(int page, Object param) {
		// The page value is ignored, and param must be a String. The message is queued to the
		// handler, so the text view is set on the handler's thread even when callBack is called
		// from another thread.
		Message msg = handler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		msg.sendToTarget();
	}
}
