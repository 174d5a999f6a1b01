/*
 * Opens a camera-SDK screen whose fragment depends on the intent action. getFragment reads the
 * parameter object from the "extra_camerasdk_parameter" extra. Only ACTION_PHOTO_PICK maps to a
 * fragment, a PhotoPickFragment built with that parameter object. The back key closes the whole
 * activity rather than popping fragments.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.lanvevia.stu.bean.mycamera.CameraSdkParameterInfo;

public class CamerSDKActivity extends FragmentActivity {

	public static final String ACTION_PREVIEW = "ACTION_PREVIEW";

	/**
	 * 图像选取
	 */
	public static final String ACTION_PHOTO_PICK = "ACTION_PHOTO_PICK";

	/**
	 * 从相机获取图像
	 */
	public static final String ACTION_TAKE_PHOTO = "ACTION_TAKE_PHOTO";

	/**
	 * 剪裁图像
	 */
	public static final String ACTION_CROPPER_IMAGE = "ACTION_CROPPER_IMAGE";

	/**
	 * 过滤图像
	 */
	public static final String ACTION_FILTER_IMAGE = "ACTION_FILTER_IMAGE";

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		Fragment fragment = getFragment();
		// Uses replace rather than add, so each onCreate swaps in a fresh fragment, including
		// after recreation.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();

	}

	private BaseFragment getFragment() {
		BaseFragment fragment = null;
		// For any action other than ACTION_PHOTO_PICK, or with no intent, the result stays null.
		if (getIntent() != null) {
			CameraSdkParameterInfo mCameraSdkParameterInfo = (CameraSdkParameterInfo) getIntent()
					.getSerializableExtra("extra_camerasdk_parameter");
			String action = getIntent().getAction();
			if (ACTION_PHOTO_PICK.equals(action)) {
				fragment = new PhotoPickFragment(mCameraSdkParameterInfo);
			}
		}
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes immediately, so back never pops a fragment back stack inside this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
