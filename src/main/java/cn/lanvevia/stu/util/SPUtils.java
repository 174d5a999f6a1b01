package cn.lanvevia.stu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具：按默认值/存入值的类型选择对应的方法
 */
public class SPUtils {

	/** 保存在手机里面的文件名 */
	public static final String FILE_NAME = "share_data";

	/** 用户id的键 */
	private static final String KEY_UID = "UID";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据：调用处存字符串(null 即删除该键)或布尔值
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			editor.putString(key, (String) object);
		}
		editor.apply();
	}

	/**
	 * 读取数据：默认值为布尔值时读布尔值，否则读字符串
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	/** 移除某个键 */
	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}

	/** 是否存在某个键 */
	public static boolean contains(Context context, String key) {
		return sp(context).contains(key);
	}

	/** 当前登录用户的id，未登录时为"" */
	public static String getUID(Context context) {
		return sp(context).getString(KEY_UID, "");
	}

	/** 保存登录用户的id */
	public static void putUID(Context context, String uid) {
		put(context, KEY_UID, uid);
	}
}
