/*
 * Sets the classmate layout and puts a ClassMateHomeFragment into its container. The back key
 * finishes the activity.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.BaseActivity;

/**
 * 同学信息界面
 */
public class ClassMateHomeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate_homepage);
		
		ClassMateHomeFragment classMateListFragment = new ClassMateHomeFragment(this,this);
		FragmentManager fm = getSupportFragmentManager();
		// The replace is not added to the back stack, so the popBackStack call below cannot undo
		// it.
		fm.beginTransaction().replace(R.id.frag_classmate_home, classMateListFragment).commit();
		fm.popBackStack();

	}
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			// Back ends the activity directly instead of handing the event to the fragment
			// manager.
			finish();
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
}
