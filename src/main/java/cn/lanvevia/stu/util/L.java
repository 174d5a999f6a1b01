package cn.lanvevia.stu.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class L {

	public static boolean isDebug = true;
	private static final String TAG = "stu";

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}
}
