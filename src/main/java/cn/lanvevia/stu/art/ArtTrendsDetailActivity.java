/*
 * Places a new ArtTrendsDetailFragment in the root content view without setting any arguments on
 * it, so the launching intent carries everything the page gets.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 动态详情（extras: trendsId, uID，由 ArtTrendsDetailFragment 读取）
 */
public class ArtTrendsDetailActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ArtTrendsDetailFragment()).commit();
	}

}
