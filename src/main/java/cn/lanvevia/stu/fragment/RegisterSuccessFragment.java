/*
 * Shown after registration, this fragment offers two ways to go on, and each logs in with the
 * mobile number and password from the host activity's intent. A click stores the mobile number in
 * preferences, records the target page in toPage and calls loginSubmit, which sends request 80 and
 * shows a loading dialog. onTaskComplete turns known error codes into dialogs; on success it saves
 * the user id and login info, then posts to mHandler, which reads toPage to pick where to go and
 * closes both activities.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterSuccessFragment extends cn.lanvevia.stu.core.BaseFragment implements
		View.OnClickListener, WebTaskListener {

	private View view;
	private TextView tv_suibian;

	private Button bt_wanshan;

	private TextView action_title;
	private ImageView action_back;
	WebTask webTask;
	
	private String mobile;
	private String pwd;
	public RegisterSuccessFragment() {
	}

	/**
	 * The host activity's intent must carry extras holding mobile and password; both are read once
	 * here and reused for every login attempt.
	 */
	public RegisterSuccessFragment(Activity activity,Context context) {
		super(activity,context);
		Bundle mbundle = activity.getIntent().getExtras();
		mobile = (String) mbundle.getString("mobile");
		pwd = (String) mbundle.getString("password");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches this fragment from the last started task before the fragment goes away.
		if (webTask != null)
			webTask.setTaskListener(null);
		System.gc();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout goes into the inherited mView before the base call, whose return
		// value becomes this fragment's view.
		mView = inflater.inflate(R.layout.activity_register_success, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void initTitleBar() {
		action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setVisibility(View.GONE);
		action_title = (TextView) findViewById(R.id.action_title);
		action_title.setText("注册成功");
	
	}
	private static final int MainPage = 1;
	private static final int MyInfoPage = 2;
	private int toPage = 0; // 0=关闭界面到登录 1:关闭登录到主界面 2:关闭登录到 学生 完善资料
	/**
	 * The message's what value is ignored and toPage picks the target: 1 starts MainFragment with
	 * login_success, 2 starts it with page_from, and 0 starts nothing and only closes
	 * RegisterActivity's instance and the host activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(toPage == MainPage){
				Intent intent = new Intent(getActivity(), MainFragment.class);
				intent.putExtra("login_success", true);
				startActivity(intent);
			}else if(toPage == MyInfoPage){
				Intent intent = new Intent(getActivity(), MainFragment.class);
				intent.putExtra("page_from", "RegisterSuccessActivity");
				startActivity(intent);
			}
			RegisterActivity.instance.finish();
			getActivity().finish();
		};
	};
	
	@Override
	public void onTaskComplete(int flags, Object obj) {
		dismissLoadingDialog();
		if (obj != null) {
			GsonResponse response = (GsonResponse) obj;
			String code = response.getCode();

			switch (flags) {
			case 80:
				// Code 400 reports bad parameters, and 1201 through 1204 all show the same
				// wrong-user-or-password message; any other code is taken as success, with a
				// LoginUserBean as the result.
				if ("400".equals(code)) {
					showErrorDialog("应用错误", "参数有误，请联系客服");
				} else if ("1201".equals(code)) {
					showErrorDialog("", "用户名或密码错误");
				} else if ("1202".equals(code)) {
					showErrorDialog("", "用户名或密码错误");
				} else if ("1203".equals(code)) {
					showErrorDialog("", "用户名或密码错误");
				} else if ("1204".equals(code)) {
					showErrorDialog("", "用户名或密码错误");
				} else {
					LoginUserBean info = (LoginUserBean) response.getResult();
					SPUtils.putUID(getActivity(), info.getId());
					ContextApplication.mContextApp.setLoginUserInfo(info);
					mHandler.sendEmptyMessage(0);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		dismissLoadingDialog();
		// An err_code of 0 is shown as no usable mobile network; every other value is shown as a
		// generic network failure that asks the user to log in again.
		if (err_code == 0) {
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		} else {
			showErrorDialog("", "网络异常，请重新登录");
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		dismissLoadingDialog();
		showErrorDialog("", "网络超时，请重新登录");
	}

	@Override
	public void onTaskCanceled(int flags) {

	}


	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews() {
		initTitleBar();
		bt_wanshan = (Button) findViewById(R.id.bt_wanshan);
		tv_suibian = (TextView) findViewById(R.id.tv_suibian);

		// The two click handlers differ only in toPage: this button leads to the profile page (2),
		// and tv_suibian below leads to the main page (1).
		bt_wanshan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SPUtils.put(getActivity(), "MOBILE", mobile);
				toPage = MyInfoPage;
				loginSubmit();
			}
		});
		tv_suibian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SPUtils.put(getActivity(), "MOBILE", mobile);
				toPage = MainPage;
				loginSubmit();
			}
		});
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}
	
	private void loginSubmit() {
		// Each call replaces webTask with a new task under flag 80, the flag onTaskComplete
		// checks; role is always sent as 1, along with the device model.
		webTask = WebTask.newTask(80, this);

		String model = Build.MODEL;
		
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("mobile", mobile);
		entity.put("password", pwd);
		entity.put("device", model);
		entity.put("role", "1");

		webTask.execute(entity);

		showLoadingDialog("正在登录,请等待...");
	}
}
