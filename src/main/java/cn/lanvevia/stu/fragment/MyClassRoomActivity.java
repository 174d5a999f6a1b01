/*
 * Shows a MyClassRoomFragment as the activity's whole content, replacing any fragment already in
 * android.R.id.content.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 我的教室（租用教室的课表），承载 MyClassRoomFragment
 */
public class MyClassRoomActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new MyClassRoomFragment()).commit();
	}
}
