/*
 * Runs a login screen where the user signs in with a phone number and an SMS verification code. A
 * TextWatcher on the phone field enables the send-code button only when the field holds exactly 11
 * characters. A successful code request starts a 60-second countdown, driven by mHandler and
 * runnable, that re-enables the button when it ends. Login goes through a WebTask with id 89. Its
 * callbacks on this fragment close the loading dialog and show errors, or, on code "0", save the
 * returned user and post LOGIN_SUCCESS so the handler can navigate and broadcast a CircleEvent.
 * The phoneNum field is set in onClick and sendCode, and is read when building the request and
 * when saving the login.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.NetworkUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.VerifyCodeSending;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
        WebTaskListener {

    private EditText et_phone;
    private EditText et_code;

    private Button send_code;
    /**
     * Seconds left before another code may be requested. runnable counts it down and puts it back
     * to 60 once it reaches 0.
     */
    private int time_wait_resend = 60;

    WebTask webTask3;

    private Button loginBtn;

    private TextView pwdLoginTxtView;
    private TextView regTxtView;

    /**
     * The "page_from" extra of the hosting activity's intent. If it is null or empty, a successful
     * login opens MainFragment. Otherwise the activity is finished for the page names listed in
     * the handler, and the value is passed on to the password-login screen.
     */
    private String pageFrom;

    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Message codes understood by mHandler.handleMessage.
     */
    private static final int SEND_CODE = 0;
    private static final int LOGIN_SUCCESS = 1;

    public LoginFragment(Activity activity, Context context) {
        super(activity, context);
        // Extras are read in the constructor, so the activity's intent must already carry them
        // when this fragment is built.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            pageFrom = bundle.getString("page_from");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending countdown stops runnable from posting itself again and touching
        // send_code after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated into mView before super.onCreateView runs, and the superclass's
        // return value is used as this fragment's view.
        mView = inflater.inflate(R.layout.fragment_message_verify_login, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        initTitleBar();

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(mTextWatcher);
        et_code = (EditText) findViewById(R.id.et_code);

        send_code = (Button) findViewById(R.id.bt_send_code);
        // The button starts disabled until mTextWatcher sees an 11-character phone number.
        send_code.setEnabled(false);
        send_code.setOnClickListener(this);

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        pwdLoginTxtView = (TextView) findViewById(R.id.tv_password_login);
        pwdLoginTxtView.setOnClickListener(this);

        regTxtView = (TextView) findViewById(R.id.tv_register);
        regTxtView.setOnClickListener(this);
    }

    private void initTitleBar() {
        findViewById(R.id.action_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
        ((TextView) findViewById(R.id.action_title)).setText("登录");
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void init() {
    }

    /**
     * Builds the login parameters: phoneNum (set in onClick just before submit), the device model,
     * the untrimmed text of et_code, and the fixed values role "1" and type "2". The loading
     * dialog opens after execute, and every task callback closes it.
     */
    private void execWebTask(WebTask webTask) {
        String model = Build.MODEL;
        String code = et_code.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNum);
        map.put("device", model);
        map.put("role", "1");
        map.put("vcode", code);
        map.put("type", "2");
        webTask.execute(map);
        this.showLoadingDialog("正在登录,请等待...");
    }

    private void submit() {
        // A new task is created on each submit. Its id 89 is the only flag value onTaskComplete
        // acts on.
        webTask3 = WebTask.newTask(89, this);
        execWebTask(webTask3);
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // The button is disabled and greyed before the request so it cannot start a second one. It
        // is enabled again on the failure branches below or when the countdown ends.
        send_code.setEnabled(false);
        send_code.setTextColor(getResources().getColor(R.color.white_smoke));
        phoneNum = et_phone.getText().toString().trim();
        if (NetworkUtil.isNetWorkAvalible(ContextApplication.appContext)) {
            VerifyCodeSending.sendCodeForLogin(phoneNum,
                    new VerifyCodeSending.ResultCallback() {
                        @Override
                        public void onServerRes(boolean success, Object data) {
                            if (success) {
                                // On success the data is cast to int. 0 shows a toast naming the
                                // phone and starts the countdown. 404 and 11103 show "send
                                // failed", and 11101 shows "wrong phone number"; each of these
                                // three enables the button again. Any other value matches no case.
                                int code = (int) data;
                                switch (code) {
                                    case 0:
                                        T.showShort(getActivity(), "验证码已发送到手机  "
                                                + phoneNum);
                                        mHandler.sendEmptyMessage(SEND_CODE);
                                        break;
                                    case 404:
                                        showErrorDialog("", "发送失败");
                                        send_code.setEnabled(true);
                                        send_code.setTextColor(getResources()
                                                .getColor(R.color.text_color));
                                        break;
                                    case 11103:
                                        showErrorDialog("", "发送失败");
                                        send_code.setEnabled(true);
                                        send_code.setTextColor(getResources()
                                                .getColor(R.color.text_color));
                                        break;

                                    case 11101:
                                        showErrorDialog("", "手机号码错误");
                                        send_code.setEnabled(true);
                                        send_code.setTextColor(getResources()
                                                .getColor(R.color.text_color));
                                        break;
                                }
                            } else {
                                // The request itself failed: a "not sent, please resend" dialog is
                                // shown and the button is enabled again.
                                showErrorDialog("", "发送未成功，请重新发送");
                                send_code.setEnabled(true);
                            }
                        }
                    });
        } else {
            showErrorDialog("", "网络连接不可用");
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds the fragment. It handles the countdown start and the post-login navigation.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEND_CODE:
                    // The first run happens immediately, so the button shows 60 before any
                    // decrement.
                    mHandler.post(runnable);
                    break;
                case LOGIN_SUCCESS:
                    // No source page means a fresh start: MainFragment opens with a login_success
                    // flag and this activity is finished. For the listed page names, only this
                    // activity is finished, returning to the page underneath.
                    if (pageFrom == null || "".equals(pageFrom)) {
                        Intent intent = new Intent(getActivity(), MainFragment.class);
                        intent.putExtra("login_success",true);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // 判断从哪个界面跳转进行方式，进行相应的处理
                        if ("CourseDetailActivity".equals(pageFrom)) {
                            getActivity().finish();
                        } else if ("RentRoomDetailActivity".equals(pageFrom)) {
                            getActivity().finish();
                        } else if ("WalletMoreActivity".equals(pageFrom)) {
                            getActivity().finish();
                        } else if ("ClassMateHomeActivity".equals(pageFrom)) {
                            getActivity().finish();
                        }else if ("OrgHomePageActivity".equals(pageFrom)) {
                            getActivity().finish();
                        }else if ("TechHomePageActivity".equals(pageFrom)) {
                            getActivity().finish();
                        } else if ("ArtCircleActivity".equals(pageFrom)) {
                            getActivity().finish();
                        }
                    }
                    // Posted on the default EventBus after the navigation step, whatever pageFrom
                    // holds, with the value 11 and this class's TAG.
                    CircleEvent event = new CircleEvent(
                            11, LoginFragment.TAG);
                    EventBus.getDefault().post(event);
                    break;
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the remaining count, then either decrements and re-posts itself
            // after 1000 ms or finishes. Trace: the first run shows 60 and sets it to 59, and so
            // on. The run that shows 0 enables the button, restores the text "获取验证码" (get code)
            // and resets the count to 60. That makes 61 runs about one second apart.
            send_code.setText("重新获取(" + time_wait_resend + ")");
            if (time_wait_resend > 0) {
                time_wait_resend--;
                mHandler.postDelayed(runnable, 1000);
            } else {
                send_code.setEnabled(true);
                send_code.setTextColor(getResources().getColor(
                        R.color.text_color));
                send_code.setText("获取验证码");
                time_wait_resend = 60;
            }

        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {

        // Holds the latest text from onTextChanged. The TextWatcher contract calls that method
        // before afterTextChanged, which reads this value.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_phone.getSelectionStart();
            editEnd = et_phone.getSelectionEnd();
            // Exactly 11 characters enables the send button. More than 11 shows a toast and
            // deletes the character just before the cursor (range editStart-1 to editEnd), then
            // writes the text back into the field. Fewer than 11 disables the button and greys it.
            if (temp.length() == 11) {
                send_code.setEnabled(true);
                send_code
                        .setTextColor(getResources().getColor(R.color.text_color));
            } else if (temp.length() > 11) {
                Toast.makeText(getActivity(), "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_phone.setText(s);
                et_phone.setSelection(tempSelection);
            } else {
                send_code.setEnabled(false);
                send_code
                        .setTextColor(getResources().getColor(R.color.whitesmoke));
            }
        }
    };


    private String phoneNum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_send_code:
                phoneNum = et_phone.getText().toString().trim();
                // Requires a 1, then one character from the class, then nine digits, for 11
                // characters in all. For example, 13812345678 passes and 12812345678 fails.
                if (phoneNum.matches("[1][3|4|5|7|8|9][0-9]{9}")) {
                    sendCode();
                } else {
                    showErrorDialog("", "请输入正确的号码");
                }
                break;
            case R.id.tv_password_login:
                // Forwards page_from so the password login can return to the same source page.
                Intent intent = new Intent(getContext(), LoginWithPwdActivity.class);
                if (pageFrom != null && !"".equals(pageFrom)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("page_from", pageFrom);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.login_btn:

                phoneNum = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // Both checks use trimmed input. An empty code is rejected before any request is
                // made.
                if (!phoneNum.matches("[1][3|4|5|7|8|9][0-9]{9}")) {
                    showErrorDialog("", "请输入正确的号码");
                } else if (code.equals("")) {
                    showErrorDialog("", "请输入正确的验证码");
                } else {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard over the code field before the loading dialog
                    // appears.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                et_code.getWindowToken(), 0);
                    }
                    submit();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Closes the dialog first. A null result returns without any message. Listed error codes map
     * to specific dialogs and return early. Code "0" saves the user and triggers LOGIN_SUCCESS.
     * Any other code falls to the "verification code wrong" dialog.
     */
    @Override
    public void onTaskComplete(int flags, Object obj) {
        this.dismissLoadingDialog();
        if (obj == null)
            return;
        GsonResponse gsonResponse = (GsonResponse) obj;
        String code = gsonResponse.getCode();
        switch (flags) {
            case 89:
                if ("400".equals(code)) {
                    showErrorDialog("错误", "验证码错误");
                    return;
                } else if ("1201".equals(code)) {
                    showErrorDialog("", "用户名或密码错误");
                    return;
                } else if ("1202".equals(code)) {
                    showErrorDialog("", "用户已被删除");
                    return;
                } else if ("1203".equals(code)) {
                    showErrorDialog("", "用户已被冻结");
                    return;
                } else if ("1204".equals(code)) {
                    showErrorDialog("", "用户状态异常");
                    return;
                } else if ("1205".equals(code)) {
                    showErrorDialog("", "用户不存在");
                    return;
                }

                if ("0".equals(code)) {
                    LoginUserBean loginUserBean = (LoginUserBean) gsonResponse
                            .getResult();
                    // The user id and profile fields are written to SPUtils, and the user object
                    // is set on the application, before navigation starts.
                    SPUtils.putUID(ContextApplication.appContext,
                            loginUserBean.getId());
                    SPUtils.put(getActivity(), "MOBILE", phoneNum);
                    // This login used a code, not a password, so the stored password is set to
                    // empty.
                    SPUtils.put(getActivity(), "PASSWORD", "");
                    SPUtils.put(getActivity(), "USERNAME",
                            loginUserBean.getRealname());
                    SPUtils.put(getActivity(), "HEADIMG",
                            loginUserBean.getHeadimg());
                    SPUtils.put(getActivity(), "ADDR", loginUserBean.getAddr());
                    ContextApplication.mContextApp
                            .setLoginUserInfo(loginUserBean);

                    // obtainMessage makes mHandler the message's target, so sendToTarget delivers
                    // LOGIN_SUCCESS to handleMessage.
                    Message msg = mHandler.obtainMessage();
                    msg.what = LOGIN_SUCCESS;
                    msg.sendToTarget();
                } else {

                    showErrorDialog("", "验证码错误");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Error code 0 shows "no valid mobile network access point". Any other code shows a general
     * network error. The send button is enabled again in both cases.
     */
    @Override
    public void onTaskError(int flags, int err_code) {
        this.dismissLoadingDialog();
        send_code.setEnabled(true);
        send_code.setTextColor(getResources().getColor(R.color.text_color));
        if (err_code == 0) {
            showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        } else {
            showErrorDialog("", "网络异常，请与客服联系");
        }
    }

    /**
     * A timeout closes the dialog, enables the send button again and asks the user to retry.
     */
    @Override
    public void onTaskTimeUp(int flags) {
        this.dismissLoadingDialog();
        send_code.setEnabled(true);
        send_code.setTextColor(getResources().getColor(R.color.text_color));
        showErrorDialog("", "超时错误，请重试");
    }


    /**
     * Cancellation only closes the dialog and enables the send button again, without showing any
     * message.
     */
    @Override
    public void onTaskCanceled(int flags) {
        this.dismissLoadingDialog();
        send_code.setEnabled(true);
        send_code.setTextColor(getResources().getColor(R.color.text_color));
    }
}
