/*
 * Shows a screen titled 我的教室 whose body is a ScheduleFragment built from the classroom sheet URLs.
 * Once the view exists, the schedule fragment is placed in the classroom_common container, and the
 * back arrow finishes the host activity.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.CompressUrl;

public class MyClassRoomFragment extends Fragment {

	public static String TAG = MyClassRoomFragment.class.getSimpleName();
	
	/**
	 * Built once, when the fragment object is constructed, so a recreated view reuses the same
	 * schedule instance.
	 */
	private ScheduleFragment scheduleFragment = ScheduleFragment.newInstance(
			CompressUrl.getClassRoomSheet(),
			CompressUrl.getClassRoomSheetList(), true);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.myclassroom, container, false);
		initTitleBar(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Goes through getFragmentManager rather than a child manager; replace removes whatever
		// the container already held.
		getFragmentManager().beginTransaction()
				.replace(R.id.classroom_common, scheduleFragment)
				.commit();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initTitleBar(View view) {
		view.findViewById(R.id.action_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		((TextView)view.findViewById(R.id.action_title)).setText("我的教室");
	}
}
