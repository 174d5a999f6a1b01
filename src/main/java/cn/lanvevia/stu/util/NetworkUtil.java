package cn.lanvevia.stu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	/** 无网络 */
	public static final int NETWORK_NONE = 0;
	/** WiFi */
	public static final int NETWORK_WIFI = 1;
	/** 移动网络 */
	public static final int NETWORK_MOBILE = 2;

	/** 是否有可用的网络连接 */
	public static boolean isNetWorkAvalible(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前网络类型：0 无网络，1 WiFi，2 移动网络 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
