/*
 * Puts a MyInfoFragment on the full content area and closes when Back is pressed.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.core.BaseActivity;

public class MyInfoActivity extends BaseActivity {
	private MainFragment mainFragment;

	/*
	 * 初始化设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getParent returns the embedding activity, or null when this activity is not embedded.
		mainFragment = (MainFragment) getParent();
		// The fragment is added only on first creation, because after a restore the fragment
		// manager brings back the existing one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new MyInfoFragment(this, this))
					.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this activity and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
