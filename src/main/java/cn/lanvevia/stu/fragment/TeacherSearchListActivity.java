/*
 * Fills the content area with a TeacherSearchListFragment constructed from this activity, passed
 * twice, and attaches no arguments bundle.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 教师搜索结果页，承载TeacherSearchListFragment
 */
public class TeacherSearchListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new TeacherSearchListFragment(this, this)).commit();
	}
}
