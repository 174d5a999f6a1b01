/*
 * Shows a splash screen and, if a network is available, requests version information as task 96.
 * After a fixed delay it opens the main screen or, on the first launch, the guide screen. The task
 * result only sets isUpdate, Constants.APK_URL and an SD-card directory. The delayed handler reads
 * isUpdate when it fires, so a response that arrives after the delay does not change the extra
 * already sent. onDestroy cancels the pending navigation and detaches this listener from the task.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.VersionBean;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.FileManager;
import cn.lanvevia.stu.util.NetworkUtil;
import cn.lanvevia.stu.util.RecycleBitmapUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashFragment extends BaseFragment implements WebTaskListener {

    private TextView tv_splash_plan;
    private TextView tv;

    /**
     * Kept in a field so onDestroy can detach this fragment from the task.
     */
    WebTask webTask3;

    private boolean flag = true;
    private boolean isUpdate = false;// 是否有新版本

    protected static final String DOWNLOAD_FILE_PATH = Environment.getExternalStorageDirectory() + "/yixue";
    private String apkurl;// 升级地址
    private String code_content;
    private String des;// 升级说明

    private boolean isNetwork = true;
    /**
     * Delay in milliseconds before navigating; it applies whether or not the version check has
     * finished or succeeded.
     */
    private int SPLASH_DISPLAY_LENGHT = 5000; //5s

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.activity_splash, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        tv_splash_plan = (TextView) findViewById(R.id.tv_splash_plan);
        tv = (TextView) findViewById(R.id.tv);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {
        // wifi或移动网络已连接
        if (NetworkUtil.isNetWorkAvalible(ContextApplication.appContext)) {
            /**
             * 升级接口
             */
            webTask3 = WebTask.newTask(96,
                    this);
            // Sends the request with app_type "as"; the response arrives in onTaskComplete with
            // flags 96.
            execWebTask(webTask3);
        } else {
            // Offline, no version check runs and the network flag is cleared, but the timer below
            // still navigates.
            ContextApplication.mContextApp.setNetWorkFlg(false);
        }

        //固定显示时间
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The message carries no data; handleMessage acts on its arrival alone.
                Message msg = mHandler.obtainMessage();
                msg.sendToTarget();
            }
        }, SPLASH_DISPLAY_LENGHT);

    }

    // 执行任务
    private void execWebTask(WebTask webTask) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_type", "as");
        webTask.execute(map);
    }

    /**
     * 在onDestory中所做的工作
     */
    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) matches every token, so it drops both the delayed
        // Runnable and any message it already sent. Then it recycles the bitmaps under mView and
        // detaches the listener from the version task.
        super.onDestroy();

        // 页面销毁后不再跳转
        mHandler.removeCallbacksAndMessages(null);

        RecycleBitmapUtil.recycleImagesFromView(mView);

        if (webTask3 != null)
            webTask3.setTaskListener(null);
    }

    // Handler定义
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // GUIDE_IS_OPEN is false on the first launch, which leads to the guide screen. On
            // later launches the same MainFragment intent is built whether or not UID is stored,
            // with a "downloadFlg" extra of "true" when isUpdate is set.
            if ((Boolean) SPUtils.get(ContextApplication.appContext,
                    "GUIDE_IS_OPEN", false)) {// 保存是否进入过引导页面
                if (SPUtils.contains(ContextApplication.appContext, "UID")) {// 是否登陆
                    Intent intent_main = new Intent(SplashFragment.this.getActivity(),
                            MainFragment.class);
                    if (isUpdate) {
                        intent_main.putExtra("downloadFlg", "true");
                    }
                    startActivity(intent_main);
                    SplashFragment.this.getActivity().finish();
                } else {
                    Intent intent_main = new Intent(SplashFragment.this.getActivity(),
                            MainFragment.class);
                    if (isUpdate) {
                        intent_main.putExtra("downloadFlg", "true");
                    }
                    startActivity(intent_main);
                    SplashFragment.this.getActivity().finish();
                }
            } else {
                // The flag is written before leaving, so the next launch skips the guide.
                SPUtils.put(SplashFragment.this.getActivity(), "GUIDE_IS_OPEN",
                        true);
                Intent intent_guide = new Intent(SplashFragment.this.getActivity(),
                        GuideUIActivity.class);
                startActivity(intent_guide);
                SplashFragment.this.getActivity().finish();
            }
        }
    };

    @Override
    public void onTaskComplete(int flags, Object obj) {
        // A null result is ignored, only flags 96 is handled, and only code "0" counts as success.
        if (obj != null) {
            @SuppressWarnings("rawtypes")
            GsonResponse response = (GsonResponse) obj;
            String code = response.getCode();

            switch (flags) {
                case 96:// 更新下载
                    if ("0".equals(code)) {
                        VersionBean verBean = (VersionBean) response.getResult();
                        if (verBean != null) {
                            // A null version becomes "" before it is compared with the installed
                            // version name.
                            String s = verBean.getV() == null ? "" : verBean
                                    .getV();
                            String curVer = FileManager.getVersionname();
                            if (VersionUtil.hasNewVersion(curVer, s)) {
                                isUpdate = true;
                                // The download path is kept in the static Constants.APK_URL rather
                                // than passed in the intent.
                                Constants.APK_URL = verBean.getApp_path();
                                // The save directory is created only when an SD card is present.
                                if (FileManager.hasSdcard()) {
                                    String filePath = FileManager
                                            .getSdSavePath();
                                    FileManager.createFileDir(filePath);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onTaskError(int flags, int err_code) {

        // 网络错误
        if (err_code == 0) {
            // Only err_code 0 marks the network as unavailable; other codes change nothing.
            ContextApplication.mContextApp.setNetWorkFlg(false);
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {

    }

    @Override
    public void onTaskCanceled(int flags) {

    }
}
