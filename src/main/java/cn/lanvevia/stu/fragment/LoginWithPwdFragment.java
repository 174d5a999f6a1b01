/*
 * Runs a password login screen. A tap on the login button reads the phone and password fields,
 * checks them, and starts a web task whose request carries the MD5 of the password, the device
 * model and a fixed role value. The fragment is that task's listener. On server code "0" it saves
 * the user's profile, then sends a message to its handler, which closes or replaces the screen
 * depending on the caller's page_from extra. The fields text_phone and text_pass are set in
 * onClick and read later by execWebTask and onTaskComplete, so a request needs a button tap first.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.MD5Util;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the click handler for its own views and as the listener that WebTask calls back
 * when a request completes, fails, times out or is canceled.
 */
public class LoginWithPwdFragment extends cn.lanvevia.stu.core.BaseFragment implements View.OnClickListener, WebTaskListener {

    public static final String TAG = LoginWithPwdFragment.class.getSimpleName();

    private EditText et_phone;
    private EditText et_password;
    private TextView tv_lostpassword;
    private TextView tv_verify_login;
    private Button bt_login;

    private TextView rightBtn;
    private boolean progressShow;
    /**
     * Kept so that onDestroy can detach this fragment from the latest request that is still
     * running.
     */
    WebTask webTask3;
    private RelativeLayout rl_login_bg;
    private boolean autoLogin = false;

    /**
     * Set from the host activity's intent extras. If it is null or empty, a successful login opens
     * MainFragment; otherwise the handler only finishes the activity.
     */
    private String pageFrom;

    /**
     * Fragment
     **/
    private Fragment registerActivity;
    private Fragment lostPassWordActivity;


    /**
     * If the launching intent has no extras, pageFrom stays null, which counts as a normal entry
     * after login.
     */
    public LoginWithPwdFragment(Activity activity, Context context) {
        super(activity, context);

        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            pageFrom = bundle.getString("page_from"); // 得到传过来的页面


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are ignored. mView is
        // assigned before the super call so that the base class can work with the inflated layout.
        mView = inflater.inflate(R.layout.fragment_login, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The title bar is wired first, then the login fields and their click listeners.
        initTitleBar();

        rl_login_bg = (RelativeLayout) findViewById(R.id.rl_login_bg);
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_password = (EditText) findViewById(R.id.et_login_password);
        tv_lostpassword = (TextView) findViewById(R.id.tv_login_lostpassword);
        tv_verify_login = (TextView) findViewById(R.id.tv_msg_verify_login);
        bt_login = (Button) findViewById(R.id.bt_login);

        tv_lostpassword.setOnClickListener(this);
        tv_verify_login.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }


    /**
     * The back button finishes the host activity. The right button opens RegisterActivity and
     * finishes this one, so going back from registration does not return here.
     */
    private void initTitleBar() {
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ((TextView) findViewById(R.id.action_title)).setText("登录");

        rightBtn = (TextView) findViewById(R.id.action_next);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("注册账号");

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), RegisterActivity.class));
                getActivity().finish();
            }
        });

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }


    /**
     * Needs text_phone and text_pass to have been set by onClick. The MD5 hash is kept in pwd, and
     * only the hash is put in the request map, never the plain text.
     */
    private void execWebTask(WebTask webTask) {
        pwd = MD5Util.MD5(text_pass);
        //获取手机厂商型号
        String model = android.os.Build.MODEL;
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", text_phone);
        map.put("password", pwd);
        map.put("device", model);
        map.put("role", "1");

        webTask.execute(map);

        // The dialog is shown after execute returns, and each of the four task callbacks dismisses
        // it.
        showLoadingDialog("正在登录,请等待...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the listener stops a late response from reaching a fragment that has already
        // been destroyed.
        if (webTask3 != null) {
            webTask3.setTaskListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching login mode starts the other screen and finishes this activity, so the two
            // screens do not stack.
            case R.id.tv_msg_verify_login: // 切换至验证码登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;

            case R.id.tv_login_lostpassword:
                Intent intent = new Intent(getActivity(), LostPassWordActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;

            case R.id.bt_login: // 登录

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hides the keyboard by using the password field's window token before any dialog
                // can appear.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);

                }

                // Both inputs are trimmed, so a password of "   " becomes "" and fails the third
                // check.
                text_phone = et_phone.getText().toString().trim();
                text_pass = et_password.getText().toString().trim();

                // Checks run in order: empty phone, then phone format, then empty password. The
                // first one that fails shows its dialog and returns without sending a request.
                if ("".equals(text_phone)) {
                    showErrorDialog("", "手机号码不能为空");
                    return;
                } else if (!Utils.isPhoneNumberValid(text_phone)) {
                    showErrorDialog("", "请输入正确的手机号码");
                    return;
                } else if ("".equals(text_pass)) {
                    showErrorDialog("", "密码不能为空");
                    return;
                } else {
                    // Each tap builds a new task with flag 80, the only flag handled in
                    // onTaskComplete, and replaces the earlier webTask3 reference.
                    webTask3 = WebTask.newTask(80, this);
                    execWebTask(webTask3);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (autoLogin) {
        }
    }

    private String text_phone;
    private String text_pass;
    private String pwd; // 密码加密的MD5

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * navigation below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 登录成功
                case LOGIN_SUCCESS:
                    // 正常的请求
                    if (pageFrom == null || "".equals(pageFrom)) {
                        Intent intent = new Intent(getActivity(), MainFragment.class);
                        intent.putExtra("login_success", true);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        if ("CourseDetailActivity".equals(pageFrom)) {
                            getActivity().finish(); // 关闭当前的页面，回到之前的页面
                        } else if ("RentRoomDetailActivity".equals(pageFrom)) {

                            getActivity().finish();

                        } else if ("WalletMoreActivity".equals(pageFrom)) {

                            getActivity().finish();

                        } else if ("ClassMateHomeActivity".equals(pageFrom)) {

                            getActivity().finish();

                        } else if ("OrgHomePageActivity".equals(pageFrom)) {
                            getActivity().finish();

                        } else if ("TechHomePageActivity".equals(pageFrom)) {
                            getActivity().finish();
                        } else if ("ArtCircleActivity".equals(pageFrom)) {
                            getActivity().finish();
                        }
                    }


                    // Posted on every success, in every pageFrom branch, with the type value 11
                    // and this class's tag as the source.
                    CircleEvent circleEvent = new CircleEvent(11, TAG);
                    EventBus.getDefault().post(circleEvent);

                    // Also closes the code-login screen if it is still alive, so neither login
                    // screen stays on the back stack.
                    if (LoginActivity.instance != null) {
                        LoginActivity.instance.finish();
                    }

                    break;
                default:
                    break;

            }
        }

    };


    /**
     * The only message value the handler acts on; any other value falls through to default and
     * does nothing.
     */
    private static final int LOGIN_SUCCESS = 0x01;

    public static final int REQUEST_CODE_SETNICK = 1;

    @Override
    public void onTaskComplete(int flags, Object obj) {
        dismissLoadingDialog();
        //获取服务器返回的值
        if (obj == null) {

        } else {
            GsonResponse gsonResponse = (GsonResponse) obj;
            String code = gsonResponse.getCode();
            // Responses carrying any flag other than 80 are ignored.
            switch (flags) {
                case 80:
                    // Each known server code shows its own message. Any code not in the list,
                    // including a null code, reaches the final else and shows the generic error.
                    if ("400".equals(code)) {
                        showErrorDialog("应用错误", "参数有误，请与客服联系");
                    } else if ("1201".equals(code)) {
                        showErrorDialog("", "用户名或密码错误");
                    } else if ("1202".equals(code)) {
                        showErrorDialog("", "用户已被删除");
                    } else if ("1203".equals(code)) {
                        showErrorDialog("", "用户已被冻结");
                    } else if ("1204".equals(code)) {
                        showErrorDialog("", "用户状态异常");
                    } else if ("1205".equals(code)) {
                        showErrorDialog("", "用户不存在");
                    } else if ("0".equals(code)) {

                        // On code "0" the result is cast to LoginUserBean. The UID and profile
                        // fields go to shared preferences, and PASSWORD is stored as an empty
                        // string.
                        LoginUserBean bean = (LoginUserBean) gsonResponse.getResult();
                        //保存后台返回的用户ID到本地
                        SPUtils.putUID(ContextApplication.appContext, bean.getId());
                        SPUtils.put(getActivity(), "MOBILE", text_phone);
                        SPUtils.put(getActivity(), "PASSWORD", "");
                        SPUtils.put(getActivity(), "USERNAME", bean.getRealname());
                        SPUtils.put(getActivity(), "HEADIMG", bean.getHeadimg());
                        SPUtils.put(getActivity(), "ADDR", bean.getAddr());

                        // The user info is set on the application before the message is sent, so
                        // it is already in place when the handler navigates or posts the event.
                        ContextApplication.mContextApp.setLoginUserInfo(bean);
                        Message message = handler.obtainMessage();
                        message.what = LOGIN_SUCCESS;
                        message.sendToTarget();
                    } else {
                        showErrorDialog("", "未知错误，请与管理员联系");
                    }
                    break;
            }
        }
    }

    @Override
    public void onTaskError(int flags, int err_code) {
        dismissLoadingDialog();
        // An err_code of 0 gets the "no network access point" dialog; every other code gets the
        // generic network error.
        if (err_code == 0) {
            showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        } else {
            showErrorDialog("", "网络异常，请与客服联系");
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {
        dismissLoadingDialog();
        showErrorDialog("", "超时错误，请重试");
    }

    @Override
    public void onTaskCanceled(int flags) {
        // A canceled request only removes the loading dialog and shows nothing to the user.
        dismissLoadingDialog();
    }

}
