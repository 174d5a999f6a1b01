/*
 * Hosts CourseSearchListFragment, built with this activity passed twice, and exposes itself
 * through the static instance until onDestroy.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * 课程搜索结果页，承载CourseSearchListFragment；搜索条件从intent的extras中读取
 */
public class CourseSearchListActivity extends FragmentActivity {

	/**
	 * 支付完成后由支付结果页关闭
	 */
	public static CourseSearchListActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new CourseSearchListFragment(this, this)).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and finish is called straight away instead of going through the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
