/*
 * Shows a MallScoreFragment as the activity's whole content, replacing any fragment already in
 * android.R.id.content.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 积分商城（积分明细），承载 MallScoreFragment
 */
public class MallScoreActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new MallScoreFragment()).commit();
	}
}
