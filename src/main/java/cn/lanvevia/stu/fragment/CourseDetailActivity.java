/*
 * Hosts CourseDetailFragment, exposes itself through the static instance between onCreate and
 * onDestroy, and turns the back key into an immediate finish.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * 课程详情页，承载CourseDetailFragment；fragment从intent的extras中读取课程id
 */
public class CourseDetailActivity extends FragmentActivity {

	/**
	 * 支付完成后由支付结果页关闭
	 */
	public static CourseDetailActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = new CourseDetailFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
		instance = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key and calling finish here replaces the default back handling, so
		// the key closes the activity directly.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
