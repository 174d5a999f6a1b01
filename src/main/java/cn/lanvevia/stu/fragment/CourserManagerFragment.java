/*
 * Shows a course screen with two tabs that swap a child fragment into the
 * framelayout_course_manager container: btn_banke shows a ScheduleFragment and btn_yiduiyi shows a
 * CourseOneToOneFragment. onCreateView wires every click to onClick. onViewCreated puts the
 * schedule fragment in place as the default. Each tab method recolors both buttons before the
 * swap, and the back view finishes the hosting activity.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.CompressUrl;

/**
 * 内容： 1，集体课表 2，一对一课表 [一对一 集体]
 *
 */
public class CourserManagerFragment extends Fragment implements View.OnClickListener {

	public static String TAG = CourserManagerFragment.class.getSimpleName();

	TextView tv_title;
	private LinearLayout btn_banke;
	private LinearLayout btn_yiduiyi;
    /**
     * Both child fragments are built once with this fragment and reused on every tab switch, so
     * replace re-adds the same instances rather than creating new ones.
     */
    private CourseOneToOneFragment courseOneToOneFragment = new CourseOneToOneFragment();
    private ScheduleFragment scheduleFragment = ScheduleFragment.newInstance(
            CompressUrl.getLessonSheet(), CompressUrl.getLessonSheetList(),
            false);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_manager,
				container, false);

		btn_banke = (LinearLayout) view.findViewById(R.id.btn_banke);
		btn_banke.setOnClickListener(this);

		btn_yiduiyi = (LinearLayout) view.findViewById(R.id.btn_yiduiyi);
		btn_yiduiyi.setOnClickListener(this);

		tv_title = (TextView) view.findViewById(R.id.action_title);
		tv_title.setText("我的课程");
		View back=view.findViewById(R.id.action_back);
		back.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        // The schedule tab is the default, but the buttons keep their layout colors until a tab is
        // clicked, because only selectJiTi and selectYiDuiYi set them.
        this.getFragmentManager().beginTransaction()
                .replace(R.id.framelayout_course_manager, scheduleFragment)
                .commit();
		super.onViewCreated(view, savedInstanceState);
	}

	// 选择集体
	public void selectJiTi() {
		// The selected tab is drawn green and the other light gray; selectYiDuiYi does the
		// reverse.
		btn_banke.setBackgroundColor(getResources().getColor(R.color.yixue_green));
		btn_yiduiyi.setBackgroundColor(getResources().getColor(R.color.light_gray));

        this.getFragmentManager().beginTransaction()
                .replace(R.id.framelayout_course_manager, scheduleFragment)
                .commit();
	}

	// 选择一对一
	public void selectYiDuiYi() {
		btn_banke.setBackgroundColor(getResources().getColor(R.color.light_gray));
		btn_yiduiyi.setBackgroundColor(getResources().getColor(R.color.yixue_green));
		this.getFragmentManager().beginTransaction()
				.replace(R.id.framelayout_course_manager, courseOneToOneFragment)
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_banke:
			selectJiTi();
			break;

		case R.id.btn_yiduiyi:
			selectYiDuiYi();
			break;
		case R.id.action_back:
			
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
