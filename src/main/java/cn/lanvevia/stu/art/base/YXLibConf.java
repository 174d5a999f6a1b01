/*
 * Static, mutable library settings: base URL and activity name unset; debug, screen id and token
 * with defaults.
 */
package cn.lanvevia.stu.art.base;

public class YXLibConf {
    public static String BASE_URL;

    public static boolean DEBUG = false;

    public static int FULL_SCREEN_ID = 0x01020002;

    public static String TOKEN = "YOUR_API_TOKEN";

    public static String IM_ACTIVITY_NAME;
}
