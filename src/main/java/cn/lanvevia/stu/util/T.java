package cn.lanvevia.stu.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class T {

	/** 短时间显示 */
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 自定义显示时长 */
	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
