/*
 * Hosts the course purchase fragment full screen, with no title bar.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 课程支付选择界面
 * 
 */
public class BuyCourseOne2OneFromTeacherFloatActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature has to be requested before any content is attached to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Fragment fragment = new BuyCourseOne2OneFromTeacherFloatFragment();
		// On recreation the fragment manager restores the fragment itself, and adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
