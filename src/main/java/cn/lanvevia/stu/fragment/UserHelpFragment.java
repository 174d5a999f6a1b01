/*
 * Shows a help page whose title bar closes the hosting activity by the back icon or by a sliding
 * gesture, and whose four text entries each open HelpWebViewActivity with a title and a document
 * URL taken from CompressUrl. A phone button first asks for confirmation in a dialog and then
 * opens the dialer. Views are looked up in initViews, listeners are attached in initEvents, and a
 * single onClick dispatches every tap by view id.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.widget.SildingFinishLayout;

/**
 * 学生端：使用帮助
 * 
 */
public class UserHelpFragment extends BaseFragment implements View.OnClickListener {
	private ImageView action_back;

	private TextView tv_goumai_course;
	private TextView tv_tuikuan;
	private TextView tv_pingjia;
	private TextView tv_yishuquan;
	private Button bt_phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is filled before the super call, and the view that super returns is the one the
		// fragment displays.
		mView = inflater.inflate(R.layout.fragment_user_help, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		// initTitleBar registers this fragment as the back icon's click listener, which is why
		// onClick has an action_back case.
		initTitleBar();

		tv_goumai_course = (TextView) findViewById(R.id.tv_goumai_course);
		tv_tuikuan = (TextView) findViewById(R.id.tv_tuikuan);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		tv_yishuquan = (TextView) findViewById(R.id.tv_yishuquan);

		bt_phone = (Button) findViewById(R.id.bt_phone);
	}

	@Override
	protected void initEvents() {
		// Relies on initViews having already filled these fields; otherwise each call would throw
		// NullPointerException.
		tv_goumai_course.setOnClickListener(this);
		tv_tuikuan.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
		tv_yishuquan.setOnClickListener(this);
		bt_phone.setOnClickListener(this);

	}

	@Override
	protected void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			getActivity().finish();
			break;
		case R.id.tv_goumai_course:
			// Each help entry builds the same kind of intent and differs only in its "title" and
			// "url" extras, which the web view activity reads by those keys.
			Intent intent = new Intent(getActivity(), HelpWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "付款学课");
			bundle.putString("url", CompressUrl.getDocPay());
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_tuikuan:
			Intent intent2 = new Intent(getActivity(), HelpWebViewActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("title", "退款维权");
			bundle2.putString("url", CompressUrl.getDocRights());
			intent2.putExtras(bundle2);
			getActivity().startActivity(intent2);
			break;
		case R.id.tv_pingjia:
			Intent intent3 = new Intent(getActivity(), HelpWebViewActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("title", "评价规范");
			bundle3.putString("url", CompressUrl.getDocComment());
			intent3.putExtras(bundle3);
			getActivity().startActivity(intent3);
			break;
		case R.id.tv_yishuquan:
			Intent intent4 = new Intent(getActivity(), HelpWebViewActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("title", "艺术圈规范");
			bundle4.putString("url", CompressUrl.getDocNorm());
			intent4.putExtras(bundle4);
			getActivity().startActivity(intent4);
			break;
		case R.id.bt_phone:
			// 先显示确认对话框，确认后再拨打电话
			showConfirmDialog("联系客服", "客服电话：400-000-0000",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 在这里处理拨打电话的逻辑
							Intent intent2 = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse(CompressUrl.phoneNum));
							// ACTION_DIAL opens the dialer with the number, which needs no
							// call-phone permission; phoneNum must already be a tel:
							// URI for Uri.parse to give a dialable address.
							startActivity(intent2);
							dismissConfirmDialog();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * title bar
	 */
	public void initTitleBar() {
		action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(this);
		((TextView) findViewById(R.id.action_title)).setText("使用帮助");

		// 添加向右滑动关闭窗口功能
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.rl_head);
		// The layout is passed as its own touch view, and a completed slide finishes the hosting
		// activity just as the back icon does.
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						getActivity().finish();
					}
				});
	}

}
