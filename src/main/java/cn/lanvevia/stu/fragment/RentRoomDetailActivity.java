/*
 * Full-screen host for RentRoomDetailFragment: the launching intent's extras become the fragment's
 * arguments, and the running activity is kept in the static instance until it is destroyed.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

public class RentRoomDetailActivity extends FragmentActivity {
	public static RentRoomDetailActivity instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Fragment fragment = (Fragment) new RentRoomDetailFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
		instance = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once and reports the key as consumed; other keys get the
		// default handling.
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ret = true;
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
