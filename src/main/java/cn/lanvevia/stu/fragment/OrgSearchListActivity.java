/*
 * Fills the content area with an OrgSearchListFragment constructed from this activity, passed
 * twice, and attaches no arguments bundle.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 机构搜索结果页，承载OrgSearchListFragment
 */
public class OrgSearchListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new OrgSearchListFragment(this, this)).commit();
	}
}
