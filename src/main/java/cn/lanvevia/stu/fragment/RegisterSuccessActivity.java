/*
 * Shows RegisterSuccessFragment as the whole screen content and makes Back close the registration
 * activity as well as this one.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanvevia.stu.core.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RegisterSuccessFragment regSuccessFragment = new RegisterSuccessFragment(RegisterSuccessActivity.this,RegisterSuccessActivity.this);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, regSuccessFragment).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// RegisterActivity.instance must be non-null here; returning true consumes Back so the
			// default handling does not run as well.
			RegisterActivity.instance.finish();
			finish();
			return true;
		}
		else
		{
			flag = super.onKeyDown(keyCode,event);
		}
		return flag;
	}
}
