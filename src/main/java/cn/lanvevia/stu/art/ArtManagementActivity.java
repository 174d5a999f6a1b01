/*
 * Has no layout of its own: replace on android.R.id.content puts a new ArtManagementFragment in
 * the activity's root view on each creation.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 艺术圈管理：我的动态、关注、粉丝
 */
public class ArtManagementActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ArtManagementFragment()).commit();
	}

}
