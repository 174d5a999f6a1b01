/*
 * Hosts registration by placing a RegisterHomeFragment in the content area and exposing itself
 * through a static instance field while alive.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanvevia.stu.core.BaseActivity;

public class RegisterActivity extends BaseActivity {
	public static RegisterActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the existing fragment, so adding it only on
		// first creation avoids a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RegisterHomeFragment()).commit();
		}
		instance = this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
