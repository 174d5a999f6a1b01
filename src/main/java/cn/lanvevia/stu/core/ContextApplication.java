/*
 * Application subclass that stores static handles to itself and its context at startup, caches
 * display metrics and keeps the current login user. A saved UID at startup and a non-null user set
 * later each trigger a chat login through EMChatManager, using the mobile number with "1"
 * appended. It also holds the shared listeners and posts interaction events on the default
 * EventBus.
 */
package cn.lanvevia.stu.core;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.common.GloabalEvent;
import cn.lanvevia.stu.util.SPUtils;

import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：保存全局 Context、屏幕尺寸、当前登录用户和几个跨页面的监听。
 */
public class ContextApplication extends Application {

    /**
     * Assigned in onCreate; both fields are null before the application has been created.
     */
    public static Context appContext;
    public static ContextApplication mContextApp;

    /** 环信是否已登录 */
    public static boolean isLoginHuanXin = false;
    /** 新版本下载状态：0 未下载，1 下载中，2 下载完成，-1 下载失败 */
    public static int isDownloading = 0;

    private int mScreenWidth;
    private int mScreenHeight;
    private float mDensity;

    /** 当前登录用户，null 表示未登录 */
    private LoginUserBean loginUserInfo;
    /**
     * Typed as Object, so callers cast it back to the listener type they stored.
     */
    private Object subChoiceListener;
    private DownloadListener downloadListener;
    /** 网络是否可用 */
    private boolean netWorkFlg = true;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mContextApp = this;

        // Read once here. The cached width, height and density are not updated afterwards in this
        // class.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;

        // 已保存登录用户：启动时登录环信
        if (SPUtils.contains(this, "UID")) {
            // If MOBILE is missing, the default empty string makes both the account and the
            // password just "1".
            loginHuanXin((String) SPUtils.get(this, "MOBILE", ""));
        }
    }

    /**
     * 登录环信，账号和密码都是手机号加 1（学生，见 Utils.registerHuanxin）
     */
    private void loginHuanXin(String mobile) {
        // Example: mobile "123" gives account "1231" and password "1231".
        EMChatManager.getInstance().login(mobile + "1", mobile + "1");
        isLoginHuanXin = true;
    }

    public LoginUserBean getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(LoginUserBean loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
        // Passing null only clears the user and makes no chat call.
        if (loginUserInfo != null) {
            loginHuanXin(loginUserInfo.getMobile());
        }
    }

    public Object getSubChoiceListener() {
        return subChoiceListener;
    }

    public void setSubChoiceListener(Object subChoiceListener) {
        this.subChoiceListener = subChoiceListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setNetWorkFlg(boolean netWorkFlg) {
        this.netWorkFlg = netWorkFlg;
    }

    /**
     * 互动通知（如 5 = 关注），以全局事件发给订阅者。
     */
    public void notifyInterAct(int type) {
        // Each call posts a new GloabalEvent whose status is type; its filePath stays null.
        EventBus.getDefault().post(new GloabalEvent(type));
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public float getDensity() {
        return mDensity;
    }
}
