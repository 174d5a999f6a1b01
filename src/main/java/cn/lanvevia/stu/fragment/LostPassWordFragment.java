/*
 * Lets a user recover or change an account password by phone. The user first requests a
 * verification code for a number, then posts the number, the code and a new password to the
 * server. onCreateView reads an optional "moblie" extra from the host activity's intent. init then
 * uses that extra to choose between a locked, stored phone number with a change-password title and
 * an editable field with a recover-password title. onClick checks the input before calling
 * sendCode or submit, and both network callbacks start the shared mHandler countdown on the send
 * button.
 */
package cn.lanvevia.stu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.NormalPostRequest;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.MD5Util;
import cn.lanvevia.stu.util.NetworkUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.VerifyCodeSending;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LostPassWordFragment extends cn.lanvevia.stu.core.BaseFragment implements View.OnClickListener {
    private ImageView action_back;
    private TextView action_title;
    private Button send_code;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    /**
     * Snapshots of the input fields taken at click time; submit reads these fields rather than the
     * EditTexts.
     */
    private String phoneNum;
    private String code;
    private String password;
    /**
     * Set only from the intent extra; its text is never shown, since a non-empty value only
     * switches the screen to change mode.
     */
    private String moblie;
    private Button re_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is set before super is called, and the view super returns is what this method
        // hands back.
        mView = inflater.inflate(R.layout.activity_retrieve_password, null);
        // Extras may be absent, in which case moblie stays null and init picks recover mode.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            moblie = bundle.getString("moblie");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // initTitleBar must run first because it binds action_back, which is given a listener
        // below.
        initTitleBar();

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        send_code = (Button) findViewById(R.id.bt_send_code);
        re_password = (Button) findViewById(R.id.re_password);


        // All three clickable views share this fragment as listener; onClick tells them apart by
        // view id.
        action_back.setOnClickListener(this);
        send_code.setOnClickListener(this);
        re_password.setOnClickListener(this);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {


        // A missing or empty extra gives recover mode with an editable phone field; otherwise the
        // field is filled from the stored MOBILE preference and locked.
        if (moblie != null && !"".equals(moblie)) {
            // The "" + concatenation turns whatever SPUtils.get returns into a String for setText.
            et_phone.setText("" + SPUtils.get(ContextApplication.appContext, "MOBILE", ""));
            et_phone.setEnabled(false);
            action_title.setText("修改密码");
        } else {
            action_title.setText("找回密码");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                getActivity().finish();
                break;
            case R.id.bt_send_code:
                phoneNum = et_phone.getText().toString().trim();
                // Accepts 11 characters starting with 1, then one from the listed class, then nine
                // digits; 13812345678 passes, 12812345678 fails.
                if (phoneNum.matches("[1][3|4|5|7|8|9][0-9]{9}")) {

                    sendCode();

                } else {
                    showErrorDialog("", "请输入正确的号码");
                }
                break;
            case R.id.re_password:
                // reg accepts 6 to 16 letters or digits that are neither all digits nor all
                // letters: abc123 passes, while 123456 and abcdef fail. The checks below run in
                // order, and the first failure shows its dialog and stops.
                String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
                phoneNum = et_phone.getText().toString().trim();
                code = et_code.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (!phoneNum.matches("[1][3|4|5|7|8|9][0-9]{9}")) {
                    showErrorDialog("", "请输入正确的号码");
                } else if (code.equals("")) {
                    showErrorDialog("", "请输入正确的验证码");

                } else if (!password.matches(reg)) {
                    showErrorDialog("", "密码必须是6到18,字母加数字组合");

                } else if (password.length() < 6 || password.length() > 18) {
                    showErrorDialog("", "请输入6到18位密码");
                } else {
                    // The keyboard is dismissed only when the input method reports it active,
                    // using the password field's window token.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
                    }
                    submit();
                }
                break;
        }
    }


    /**
     * Posts the form as a NormalPostRequest on WebTask's shared Volley queue, with role fixed to
     * "1" and the password sent as its MD5 hash. Code 0 shows a toast and opens LoginActivity, and
     * the listed error codes show dialogs. Any other code, or a JSON parse failure, produces no
     * message.
     */
    private void submit() {
        // network connected
        if (NetworkUtil.isNetWorkAvalible(ContextApplication.appContext)) {
            String url = CompressUrl.lostPassWord();
            // The stored user id goes out as user_main_id, next to the token from CompressUrl.
            String uid = SPUtils.getUID(ContextApplication.appContext);
            Map<String, String> pars = new HashMap<String, String>();
            pars.put("mobile", phoneNum);
            pars.put("vcode", code);
            pars.put("role", "1");
            pars.put("password", MD5Util.MD5(password));
            pars.put("token", CompressUrl.getToken());
            pars.put("user_main_id", uid);
            RequestQueue mQueue = WebTask.getVolleyRequestQueue();
            Request<JSONObject> myReq = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    // Starts the mHandler countdown as soon as any response arrives, before the
                    // result code is read.
                    mHandler.sendEmptyMessage(0);

                    try {
                        // This local code shadows the field holding the entered verification code.
                        int code = response.getInt("code");
                        switch (code) {
                            case 0:
                                T.showShort(getActivity(), "密码修改成功,请重新登录  ");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // The current activity is not finished, so it stays on the back
                                // stack beneath LoginActivity.
                                getActivity().startActivity(intent);
                                break;

                            case 11301:
                                showErrorDialog("", "验证码错误");

                                break;

                            case 11302:
                                showErrorDialog("", "服务器更新数据失败");

                                break;

                            case 11333:
                                showErrorDialog("", "手机号尚未注册");

                                break;

                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures show a retry dialog; the countdown is not started
                    // on this path.
                    showErrorDialog("", "请求失败，请重试");
                }
            }, pars);
            mQueue.add(myReq);
            // network unavailable
        } else {
            showErrorDialog("", "网络连接不可用");
        }
    }

    /**
     * Seconds left before the send button is re-enabled; reset to 60 once a countdown finishes.
     */
    private int time_wait_resend = 60;
    /**
     * Each what=0 message shows the current count. While the count is above zero, the handler
     * decrements it and reposts itself one second later; at zero it restores the button and resets
     * the counter. Starting from 60, the label reads (60), (59) … (0) over about a minute before
     * the button comes back.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    send_code.setText("重新获取(" + time_wait_resend + ")");
                    if (time_wait_resend > 0) {
                        time_wait_resend--;
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        send_code.setEnabled(true);
                        send_code.setText("获取验证码");
                        time_wait_resend = 60;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Disables the send button first to block repeat taps. Each listed failure branch turns it
     * back on, while success leaves it off until the mHandler countdown ends.
     */
    private void sendCode() {
        // get the phone number
        send_code.setEnabled(false);
        phoneNum = et_phone.getText().toString().trim();

        // network connected
        if (NetworkUtil.isNetWorkAvalible(ContextApplication.appContext)) {
            VerifyCodeSending.sendCodeForPassword(phoneNum, new VerifyCodeSending.ResultCallback() {

                @Override
                public void onServerRes(boolean taskSuc, Object arg) {
                    if (taskSuc) {
                        // arg is cast to Integer only when taskSuc is true, where it carries the
                        // server's result code.
                        int code = (Integer) arg;
                        switch (code) {
                            case 0:
                                T.showShort(getActivity(), "验证码已发送到手机  " + phoneNum);
                                mHandler.sendEmptyMessage(0);
                                break;

                            case 11101:
                                showErrorDialog("", "手机号码错误");
                                send_code.setEnabled(true);
                                break;

                            case 11102:
                                showErrorDialog("", "发送失败");
                                send_code.setEnabled(true);
                                break;

                            case 11333:
                                showErrorDialog("", "该手机号还未注册，请先去注册");
                                send_code.setEnabled(true);
                                break;
                        }
                    } else {
                        showErrorDialog("", "发送未成功，请重新发送");
                        send_code.setEnabled(true);
                    }
                }
            });

            // network unavailable
        } else {
            showErrorDialog("", "网络连接不可用");
            send_code.setEnabled(true);
        }
    }

    public void initTitleBar() {
        RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        // Makes the header background fully transparent and hides the head_sickline view.
        rl_head.setBackgroundColor(Color.parseColor("#00000000"));
        findViewById(R.id.head_sickline).setVisibility(View.GONE);

        action_back = (ImageView) findViewById(R.id.action_back);
        action_title = (TextView) findViewById(R.id.action_title);
        action_title.setTextColor(Color.WHITE);
    }

}
