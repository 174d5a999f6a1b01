/*
 * Has no layout of its own and places a new ArtSearchFragment in the root content view each time
 * it is created.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 搜索动态
 */
public class ArtSearchActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ArtSearchFragment()).commit();
	}

}
