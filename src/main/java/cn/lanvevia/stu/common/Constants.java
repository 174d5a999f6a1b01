/*
 * Holds app-wide constants and a few mutable statics that several screens share, and forwards the
 * API token from YXLibConf.
 */
package cn.lanvevia.stu.common;

import android.os.Environment;

import cn.lanvevia.stu.art.base.YXLibConf;

/**
 * 全局常量与几个跨页面共享的值。
 */
public class Constants {

    /** 是否把日志写到 SD 卡 */
    public static final boolean LOG_ON = false;

    /** SD 卡上的临时目录与图片目录（以 "/" 结尾） */
    public static final String TMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/yixue/tmp/";
    /**
     * Both paths are built once, when this class is loaded, from the external storage root at that
     * moment.
     */
    public static final String PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/yixue/pic/";

    /** 新版本安装包的文件名 */
    public static final String APK_NAME = "yixue.apk";
    /** 新版本安装包的下载地址，版本检查后设置 */
    public static String APK_URL = "";

    /** 状态栏高度，首页启动时测得 */
    public static int STATUS_BAR_HEIGHT = 0;

    /** 支付结果页从哪个页面来："CourseDetailActivity"、"RentRoomDetailActivity" 或 "" */
    public static String Pay_Page_From = "";

    /** 接口固定的 token，与 CompressUrl.getToken() 相同 */
    public static String getToken() {
        // Reads YXLibConf.TOKEN on every call instead of copying it into a field here.
        return YXLibConf.TOKEN;
    }
}
