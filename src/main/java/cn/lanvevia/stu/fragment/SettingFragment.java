/*
 * Builds the settings screen with six rows and a logout button. Each row gets its icon and title
 * by index and routes its click by view id to profile, password, feedback, help, version check or
 * about. Logout clears stored credentials, posts two EventBus events, and logs out of chat on a
 * pool thread. The version row branches on the shared ContextApplication.isDownloading state. When
 * that state is 0, it sends web task 96, whose answer in onTaskComplete compares versions and may
 * bind the download service.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.bean.VersionBean;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.common.GloabalEvent;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.DownloadListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.FileManager;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.ThreadPoolManager;

import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe: 设置
 */
public class SettingFragment extends cn.lanvevia.stu.core.BaseFragment implements View.OnClickListener,
        WebTaskListener {
    private static final String TAG = SettingFragment.class.getSimpleName();

    private View[] mChildView;
    private Button exitBtn;

    /**
     * drawIds and titles are parallel to the mChildView array in initTab. Row i gets drawIds[i]
     * and titles[i], so all three must keep six entries in the same order.
     */
    int[] drawIds = new int[]{R.drawable.personal_info,
            R.drawable.acc_manager, R.drawable.feedback,
            R.drawable.help, R.drawable.ver_check,
            R.drawable.about};
    String[] titles = new String[]{"个人信息", "修改密码", "意见反馈",
            "使用帮助", "版本检查", "关于"};

    private LinearLayout vg_show_message;

    /**
     * Cached login user. onClick refreshes it on every tap, and it is null when nobody is logged
     * in.
     */
    LoginUserBean userBean;

    /**
     * Android needs a public no-argument constructor to re-create the fragment after process or
     * configuration restore.
     */
    public SettingFragment() {
    }

    public  SettingFragment(Activity activity, Context context) {
    super(activity, context);
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initTab looks up its rows through mView, which is filled here.
        mView = inflater.inflate(R.layout.fragment_setting, container, false);
        userBean = ContextApplication.mContextApp.getLoginUserInfo();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initTab() {
        // Index order here must match drawIds and titles.
        mChildView = new View[6];
        mChildView[0] = mView.findViewById(R.id.nb_person_info);
        mChildView[1] = mView.findViewById(R.id.nb_acc_manager);
        mChildView[2] = mView.findViewById(R.id.nb_feedback);
        mChildView[3] = mView.findViewById(R.id.nb_helps);
        mChildView[4] = mView.findViewById(R.id.nb_ver_check);
        mChildView[5] = mView.findViewById(R.id.nb_about);

        for (int i = 0; i < mChildView.length; i++) {
            ((ImageView) mChildView[i].findViewById(R.id.iv_icon))
                    .setImageResource(drawIds[i]);
            ((TextView) mChildView[i].findViewById(R.id.tv_name))
                    .setText(titles[i]);

            mChildView[i].setOnClickListener(this);
        }

        exitBtn = (Button) findViewById(R.id.btn_exit);

        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the confirm action of this dialog performs the logout.
                showConfirmDialog("", "是否退出当前的登录账号？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Saved login keys are removed first, then the in-memory login user is
                        // cleared.
                        SPUtils.remove(ContextApplication.appContext, "MOBILE");
                        SPUtils.remove(ContextApplication.appContext, "PASSWORD");
                        SPUtils.remove(ContextApplication.appContext, "UID");
                        SPUtils.remove(ContextApplication.appContext, "ADDR");
                        SPUtils.remove(ContextApplication.appContext, "HEADIMG");
                        ContextApplication.mContextApp.setLoginUserInfo(null);

                        // Two events go out: a CircleEvent with code 10 tagged with this class
                        // name, and a GloabalEvent with code 6.
                        CircleEvent circleEvent = new CircleEvent(10, TAG);
                        EventBus.getDefault().post(circleEvent);

                        GloabalEvent event = new GloabalEvent(6);
                        EventBus.getDefault().post(event);

                        // The chat logout runs on the thread pool, not the UI thread.
                        // isLoginHuanXin is reset only after logout() returns.
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                EMChatManager.getInstance().logout();
                                ContextApplication.isLoginHuanXin = false;
                            }
                        });

                        dismissConfirmDialog();

                        // The host activity closes right after the dialog, without waiting for the
                        // background chat logout.
                        getActivity().finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        userBean = ContextApplication.mContextApp.getLoginUserInfo();
        switch (v.getId()) {
            case R.id.nb_person_info:
                // userBean is read again at the start of onClick, so a login started from here is
                // seen.
                if (userBean != null) {
                    Intent myInfoIntent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(myInfoIntent);
                }else {
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                }

                break;
            case R.id.nb_acc_manager:
                // When no user is logged in, the password row opens MyInfoActivity instead of the
                // account screen.
                if (userBean != null) {
                    Intent accountIntent = new Intent(getActivity(), AccountManagerActivity.class);
                    getActivity().startActivity(accountIntent);
                } else {
                    Intent myInfoIntent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(myInfoIntent);
                }
                break;
            case R.id.nb_feedback:
                Intent intent_feedbak = new Intent(getActivity(), YiJianActivity.class);
                getActivity().startActivity(intent_feedbak);
                break;
            case R.id.nb_helps:
                Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.nb_ver_check:
                // isDownloading selects the action. 0 queries the server, 1 shows a wait message,
                // 2 installs the APK from the SD card or the other location, and -1 asks the
                // download listener, if any, to notify. Any other value does nothing.
                if (ContextApplication.isDownloading == 0) {
                    // Flag 96 must match the case in onTaskComplete. The task is kept in a field
                    // so onDestroy can detach its listener.
                    webTask = WebTask.newTask(96, this);
                    execWebTask(webTask);
                    showLoadingDialog("获取服务器端最新版本，请等待...");
                } else if (ContextApplication.isDownloading == 1) {
                    showErrorDialog("", "正在下载最新版本,请等待...");
                } else if (ContextApplication.isDownloading == 2) {
                    if (FileManager.hasSdcard()) {
                        FileManager.updateAPK(getActivity(), Constants.APK_NAME);
                    } else {
                        FileManager.updateAPK2(getActivity(), Constants.APK_NAME);
                    }
                } else if (ContextApplication.isDownloading == -1) {
                    DownloadListener listener = ContextApplication.mContextApp
                            .getDownloadListener();
                    if (listener != null) {
                        listener.notifyDownload();
                    }
                }

                break;
            case R.id.nb_about:
                Intent intent_help = new Intent(getActivity(),
                        HelpWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "关于");
                bundle.putString("url", CompressUrl.getDocAbout());
                intent_help.putExtras(bundle);
                getActivity().startActivity(intent_help);
                break;
        }
    }

    WebTask webTask;

    private void execWebTask(WebTask webTask) {
        // The request carries only app_type "as".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_type", "as");

        webTask.execute(params);
    }

    private void initTitleBar() {
        ImageView action_back = (ImageView) findViewById(R.id.action_back);
        action_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView action_title = (TextView) findViewById(R.id.action_title);
        action_title.setText(getResources().getString(R.string.mine));

    }

    @Override
    protected void initViews() {
        initTitleBar();
        initTab();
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
        // Detaching the listener stops a late reply from calling back into a destroyed fragment.
        if (webTask != null) {
            webTask.setTaskListener(null);
        }
    }

    @Override
    public void onTaskComplete(int flags, Object result) {

        // The loading dialog closes for every outcome, including a null result.
        dismissLoadingDialog();
        if (result != null) {
            GsonResponse response = (GsonResponse) result;
            String code = response.getCode();
            switch (flags) {
                case 96:
                    // Codes other than "0" end here with no message.
                    if ("0".equals(code)) {// 请求成功
                        VersionBean versionBean = (VersionBean) response
                                .getResult();

                        // A null server version becomes "" and counts as no update. For example,
                        // local 1.2 against server 1.3 starts a download, while server "" shows
                        // the up-to-date message.
                        String w_ver = versionBean.getV() == null ? ""
                                : versionBean.getV();
                        String versionName = FileManager.getVersionname();
                        if (!versionName.equals(w_ver) && !"".equals(w_ver)) {//有最新版本
                            // The download address is stored in the static Constants.APK_URL
                            // before the download service is bound.
                            Constants.APK_URL = versionBean.getApp_path();

                            // Without an SD card there is no toast and no folder, but the service
                            // is still bound.
                            if (FileManager.hasSdcard()) {
                                // Duration 1 is Toast.LENGTH_LONG.
                                Toast.makeText(mContext, "正在下载最新版本", 1).show();
                                String filePath = FileManager.getSdSavePath();
                                FileManager.createFileDir(filePath);
                            }

                            MainFragment.newInstence().bindDownloadService();
                        } else {
                            showErrorDialog("", "您当前版本是最新版本");
                        }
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
        // err_code 0 is reported as no usable network access point. Every other code gets the
        // general network error.
        if (err_code == 0) {
            showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        } else {
            showErrorDialog("", "网络错误，请重新检查");
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {

        dismissLoadingDialog();
        showErrorDialog("", "网络超时，请重新检查");
    }

    @Override
    public void onTaskCanceled(int flags) {

        dismissLoadingDialog();
    }
}
