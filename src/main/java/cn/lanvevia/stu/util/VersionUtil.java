/*
 * Compares dotted version strings, and sets up a translucent, tinted status bar on KitKat and
 * later. hasNewVersion stands alone. updateStatusBarColor calls setTranslucentStatus, then tints
 * the bar and pushes the header below it.
 */
package cn.lanvevia.stu.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.SystemBarTintManager;

/**
 * 版本管理
 * 
 *
 */
public class VersionUtil {
	// 纯数字或用点号分隔的版本号
	public static final String REGEX_MAIN_VERSION = "(\\d+\\.)*\\d+";

	/**
	 * 检查是否有新版本
	 * 
	 * @param currentVersion
	 * @param newVersion
	 * @return
	 */
	public static boolean hasNewVersion(String currentVersion, String newVersion) {
		// True only when newVersion is numerically greater. For example, 1.2 vs 1.10 is true since
		// 2 < 10, 1.2 vs 1.2.0 is false, and 1.2 vs 1.2.1 is true. Null or non-matching input
		// returns false, and a component too long for a long throws NumberFormatException.
		if (null == currentVersion || null == newVersion) {
			return false;
		}
		boolean result = false;
		if (!currentVersion.matches(REGEX_MAIN_VERSION) || !newVersion.matches(REGEX_MAIN_VERSION)) {
			return result;
		}
		String[] cg = currentVersion.split("\\.");
		String[] ng = newVersion.split("\\.");
		int count;
		if(cg.length > ng.length){
			count=ng.length;
		}else{
			count=cg.length;
		}
		// The shared length is compared first; extra non-zero components in the new version make it newer.
		for (int i = 0; i < count; i++) {
			if (Long.valueOf(cg[i]) < Long.valueOf(ng[i])) {
				result = true;
				break;
			}
			if (Long.valueOf(cg[i]) > Long.valueOf(ng[i])) {
				return false;
			}
		}
		// Reached with result still false only when the shared parts were equal; the !result
		// condition stops it at the first non-zero extra part.
		for (int i = count; i < ng.length && !result; i++) {
			result = Long.valueOf(ng[i]) > 0;
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatus(Activity activity,boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit, leaving the other window flags as they
		// were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}


	/**
	 * Description: 设置通知测浪颜色
	 * Input:  Activity, RelativeLayout
	 * Output: void
	 */
	public static void updateStatusBarColor(Activity activity, RelativeLayout headLayout) {

		// 设置通知栏颜色
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity,true);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// headLayout must sit in a LinearLayout, or this cast throws ClassCastException. Its
			// top margin becomes the status bar height so the header starts below the translucent
			// bar.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
			layoutParams.setMargins(0, Constants.STATUS_BAR_HEIGHT,0,0);
			if (tintManager!= null) {
				tintManager.setStatusBarTintColor(R.color.black);
			}
		}
	}


}
