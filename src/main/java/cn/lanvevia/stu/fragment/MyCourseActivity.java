/*
 * Shows a CourserManagerFragment as the activity's whole content, replacing any fragment already
 * in android.R.id.content.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 我的课程，承载CourserManagerFragment（集体课表 / 一对一）
 */
public class MyCourseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new CourserManagerFragment()).commit();
	}
}
