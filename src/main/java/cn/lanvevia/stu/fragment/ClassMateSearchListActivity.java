/*
 * Fills the activity's content area with a ClassMateSearchListFragment built from this activity,
 * replacing anything already there.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 附近同学列表页，承载ClassMateSearchListFragment
 */
public class ClassMateSearchListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ClassMateSearchListFragment(this, this)).commit();
	}
}
