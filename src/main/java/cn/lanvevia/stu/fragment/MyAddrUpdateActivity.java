package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanvevia.stu.core.BaseActivity;

public class MyAddrUpdateActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Fills the content area with the fragment; the restored fragment is kept when the activity
		// is created again.
		if (bundle == null) {
			MyAddrUpdateFragment myAddrUpdFragment = new MyAddrUpdateFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, myAddrUpdFragment).commit();
		}

	}

	/**
	 * 单击返回按钮，关闭当前页面。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the whole activity instead of popping fragments.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
