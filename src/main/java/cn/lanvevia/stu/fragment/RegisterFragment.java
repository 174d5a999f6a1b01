/*
 * Runs the phone sign-up form: a valid phone number starts a verification-code request, and the
 * register button validates the form and sends a register request. Both requests go through
 * WebTask with this fragment as listener, and the flag 87 or 88 given at creation tells the shared
 * callbacks which request answered. Successful answers post a message to mHandler, which either
 * runs the resend countdown on the code button or opens the success screen. The phone number and
 * password are kept in fields because the handler reads them after the request returns.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.UserRegisterBean;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.MD5Util;
import cn.lanvevia.stu.util.RecycleBitmapUtil;
import cn.lanvevia.stu.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends cn.lanvevia.stu.core.BaseFragment implements View.OnClickListener,
		WebTaskListener {
	
	private EditText et_phone;
	private EditText et_password;
	private EditText et_repassword;
	private EditText et_vcode;
	private Button iv_get_vcode;
	private Button bt_register;
	private CheckBox cb_check;
	private TextView tx_xieyi;
	Fragment mHelpWebViewFragment ;
	private static final int MSG_SEND_CODE = 1;
	private static final int MSG_REGISTER = 2;
	private View view;
	private CompressUrl compressUrl;
	private String tx_phone;
	private String tx_code;
	private String tx_pass;
	private String phoneNumber;
	/**
	 * Seconds left before another code may be requested; mHandler counts it down and puts it back
	 * to 60 once it reaches zero.
	 */
	private int time_wait_resend = 60;
	private WebTask webTask1;
	private WebTask webTask3;
	private String userId = "";
	private ImageView action_back;
	private TextView action_title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		// mView is assigned before the base implementation is called, and whatever that call
		// returns becomes the fragment's view.
		mView = inflater.inflate(R.layout.fragment_register, null);
		
		//防止键盘覆盖界面中的按钮
	    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	
	@Override
	protected void initViews() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_vcode = (EditText) findViewById(R.id.et_vcode);
		et_password = (EditText) findViewById(R.id.et_password);
		et_repassword = (EditText) findViewById(R.id.et_repassword);
		iv_get_vcode = (Button) findViewById(R.id.iv_get_vcode);
		bt_register = (Button) findViewById(R.id.bt_register);
		cb_check = (CheckBox) findViewById(R.id.cb_check);
		tx_xieyi = (TextView) findViewById(R.id.tx_xieyi);
		tx_xieyi.setOnClickListener(this);
		iv_get_vcode.setOnClickListener(this);
		bt_register.setOnClickListener(this);

	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RecycleBitmapUtil.recycleImagesFromView(mView);
		// Each task is null until its request is first made, hence the checks; a started task gets
		// a null listener from here on.
		if(webTask3!=null){
			webTask3.setTaskListener(null);
		}
		if(webTask1!=null){
			webTask1.setTaskListener(null);
		}
		
	}
	
	@Override
	public void onClick(View v) {
	   switch(v.getId()){
	   case R.id.action_back:
		   getFragmentManager().popBackStack();
		   break;
	   case R.id.iv_get_vcode: //发送验证码
		    // matches needs the whole trimmed text to be 11 characters: a 1, one of the listed
		    // second characters, then nine digits; anything else, including empty input, only
		    // shows the error dialog.
		    String phone = et_phone.getText().toString().trim();
		    //正则表达式，校验输入的手机号是否正确
		    if(phone.matches("[1][3|4|5|7|8|9][0-9]{9}")){ 
		    	sendCode();
		    } else {
		    	showErrorDialog("", "请输入正确的号码");
		    }
	    	
	       
	    	break;
	    //注册协议
	   case R.id.tx_xieyi:
		   Intent intent = new Intent(getActivity(),HelpWebViewActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("title", "注册协议");
		    String url = CompressUrl.getDocAgreement();
		    bundle.putString("url", url);
		    intent.putExtras(bundle);
		    getActivity().startActivity(intent);
		   break;
	   case R.id.bt_register://注册
		   tx_phone = et_phone.getText().toString().trim();
		   tx_code = et_vcode.getText().toString().trim();
		   tx_pass = et_password.getText().toString().trim();
		   phoneNumber = et_phone.getText().toString().trim();
		   // Letters and digits only, 6 to 16 long, and the two lookaheads reject text that is all
		   // digits or all letters: abc123 passes, 123456 and abcdef fail.
		   String regPassWord = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
		   String tx_pass2 = et_repassword.getText().toString().trim();
		   boolean checkBox = cb_check.isChecked();
		   // Checks run in this order and only the first failing one shows its dialog; the request
		   // is sent only when every check passes.
		   if(tx_code.equals("")){
			   showErrorDialog("", "请输入正确的号码");
		   }else if(!tx_pass.matches(regPassWord)){
			   showErrorDialog("", "密码必须是6到16,字母加数字组合");
		   }else if(tx_pass.length()<6||tx_pass.length()>16){
			   showErrorDialog("", "请输入6到16位密码");
		   }else if(!tx_pass.equals(tx_pass2)){
			   showErrorDialog("", "两次输入密码不一致");
		   }else if(!checkBox){
			   showErrorDialog("", "请认真阅读并同意使用协议后再注册");
		   }else {
			   //隐藏软键盘
			   InputMethodManager imm = 
					   (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			  
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
				}
			   registerUser();
		   }
	   break;
	   }
	}

	/**
	 * 注册用户
	 */
	public void  registerUser (){
		// Flag 88 marks this request as registration for the shared callbacks; the password goes
		// out as its MD5 hash and role is fixed to 1.
		webTask3 = WebTask.newTask(88,this);
		Map<String, String> map=new HashMap<String,String>();
		map.put("mobile", phoneNumber);
		map.put("password", MD5Util.MD5(tx_pass));
		map.put("vcode", tx_code);
		map.put("role", "1");
		webTask3.execute(map);
		showLoadingDialog("正在注册用户,请等待...");
	}

	private void registerSubmit() {
		
		
	}

    /**
     * 发送注册验证码
     */
	private void sendCode() {
		// The button stays unclickable until an error code, task error, timeout, cancel or the end
		// of the countdown turns it back on, so repeat taps send nothing meanwhile.
		iv_get_vcode.setClickable(false);
		phoneNumber = et_phone.getText().toString().trim();
		webTask1 = WebTask.newTask(87,this);
		Map map=new HashMap();
		map.put("mobile", phoneNumber);
		map.put("role", "1");
		webTask1.execute(map);
		showLoadingDialog("正在发送验证码,请等待...");
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// The loading dialog is closed for every answer; a null result ends here with nothing else
		// done.
		dismissLoadingDialog();
		if(obj != null){
			GsonResponse gsonResponse = (GsonResponse) obj;
			String code = gsonResponse.getCode();
			switch(flags){
			case 87:
				if("11101".equals(code)){
					iv_get_vcode.setClickable(true);
					showErrorDialog("", "手机号码错误  ");
				}else if("11102".equals(code)){
					iv_get_vcode.setClickable(true);
					showErrorDialog("", "手机号码已被注册");
				}else if("11103".equals(code)){
					iv_get_vcode.setClickable(true);
					showErrorDialog("", "发送失败");
				}else{
					Toast.makeText(getActivity(), "验证码已发送到手机  ", Toast.LENGTH_LONG).show();
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_SEND_CODE;
					msg.sendToTarget();
				}
				
				break;
			case 88:
				if("400".equals(code)){
					showErrorDialog("应用错误", "参数有误，请与客服人员联系");
				} else if("1101".equals(code)){
					showErrorDialog("", "用户名已经存在");
				} else if("1102".equals(code)){
					showErrorDialog("", "手机号码不合法");
				}else if("1103".equals(code)){
					showErrorDialog("", "注册失败(服务器原因)");
				}else if("1104".equals(code)){
					showErrorDialog("", "密码不符合规范（密码应该为4-16位数字、字母组合）");
				} else if("1105".equals(code)){
					showErrorDialog("", "验证码不正确");
				}else {
					UserRegisterBean user = (UserRegisterBean) gsonResponse.getResult();
				    userId = user.getId();
				    Message msg = mHandler.obtainMessage();
					msg.what = MSG_REGISTER;
					msg.sendToTarget();
				}
				break;
			}
		}
		
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		dismissLoadingDialog();
		iv_get_vcode.setClickable(true);
		// An error code of 0 is reported as no network; every other value gets the generic failure
		// text.
		if(err_code==0){
        	showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        }else{
        	showErrorDialog("", "注册失败，请重新注册");  
        }
	}

	@Override
	public void onTaskTimeUp(int flags) {
		 dismissLoadingDialog();
		 iv_get_vcode.setClickable(true);
		 showErrorDialog("", "网络超时，请重新注册"); 
	}

	@Override
	public void onTaskCanceled(int flags) {
		iv_get_vcode.setClickable(true);
		dismissLoadingDialog();
		
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_SEND_CODE:
				// Each tick shows the current count and, while it is above zero, decrements and
				// reposts itself a second later; starting from 60 the label runs 60, 59, down to
				// 0, so about 60 seconds pass before the button is re-enabled.
				iv_get_vcode.setText("重新获取(" + time_wait_resend + ")");
				if(time_wait_resend > 0)
				{
					time_wait_resend --;
					mHandler.sendEmptyMessageDelayed(MSG_SEND_CODE, 1000);
				}
				else
				{
					iv_get_vcode.setClickable(true);
					iv_get_vcode.setText("获取验证码");
					time_wait_resend = 60;
				}
				break;
			case MSG_REGISTER:
				//注册环信
				Utils.registerHuanxin(phoneNumber+"1");

				// The success screen gets the mobile number and the MD5 hash of the password read
				// when the register button was pressed.
				Intent intent = new Intent(getActivity(),RegisterSuccessActivity .class);
				intent.putExtra("mobile", phoneNumber);
				intent.putExtra("password", MD5Util.MD5(tx_pass));
				startActivity(intent);
				break;
			}
		}
	};

}
