/*
 * Shows the major-category choice screen by placing a MajorCategoryChoiceFragment, built with this
 * activity passed twice, into the frag_major_category container.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.BaseActivity;

public class MajorCategoryChoiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_major_category_choice);

		MajorCategoryChoiceFragment majorCateFragment = new MajorCategoryChoiceFragment(this, this);
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.frag_major_category, majorCateFragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back finishes the activity directly and reports the key as handled; other keys fall
		// through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
