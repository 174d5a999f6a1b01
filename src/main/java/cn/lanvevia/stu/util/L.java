package cn.lanvevia.stu.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

	private static final String TAG = "stu";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
