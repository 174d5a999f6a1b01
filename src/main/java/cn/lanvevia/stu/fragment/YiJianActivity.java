/*
 * Hosts one YiJianFragment that fills the activity's content area, put in place by a single
 * replace transaction when the activity is created.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 意见反馈
 * 
 * 
 */
public class YiJianActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YiJianFragment settingFragment = new YiJianFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, settingFragment).commit();
	}

}
