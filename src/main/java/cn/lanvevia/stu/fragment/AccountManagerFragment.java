/*
 * Shows the signed-in account's mobile number, which it reads from shared preferences, and offers
 * a way to change the password. The back arrow closes the host activity. Tapping the
 * change-password text opens LostPassWordActivity and passes the same stored number along.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.SPUtils;

public class AccountManagerFragment extends cn.lanvevia.stu.core.BaseFragment implements
		View.OnClickListener {

	private ImageView action_back;
	private View view;
	private TextView tv_number, tv_repass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		mView = inflater.inflate(R.layout.fragment_zhgl, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		initTitleBar();
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_repass = (TextView) findViewById(R.id.tv_repass);
		// SPUtils.get returns an Object; appending "" turns it into text, giving an empty label
		// when no number has been stored.
		tv_number.setText(SPUtils.get(ContextApplication.appContext, "MOBILE",
				"") + "");
		tv_number.setOnClickListener(this);
		tv_repass.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {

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
		case R.id.tv_repass:
			Intent intent = new Intent(getActivity() ,
					LostPassWordActivity.class);
			Bundle bundle =new Bundle();
			String mobile=(String) SPUtils.get(ContextApplication.appContext,
					"MOBILE", "");
			// The number goes under the key "moblie", which the receiving activity must read
			// exactly as spelled.
			bundle.putString("moblie", mobile);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void initTitleBar() {
		action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(this);
		TextView personInfo = (TextView) findViewById(R.id.action_title);
		personInfo.setText("修改密码");
	}

}
