/*
 * Puts a ScheduleFragment, built from two CompressUrl addresses, and a CourseOneToOneFragment in
 * one container and switches between them with two tab views. Both children are added once under
 * the tags "banke" and "one"; onClick then only hides one, shows the other and restyles the tabs.
 * The inflated view is kept and reused when onCreateView runs again.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.CompressUrl;

public class CourseTableFragment extends Fragment implements OnClickListener {

	private View view;
	private ScheduleFragment banke_fragment;
	private Fragment one_fragment;

	/**
	 * Both child fragments are created on the first attach, before the base onAttach runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (banke_fragment == null) {
			banke_fragment = ScheduleFragment.newInstance(
					CompressUrl.getLessonSheet(),
					CompressUrl.getLessonSheetList(), false);
			one_fragment = new CourseOneToOneFragment();
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_course_table, null);
			view.findViewById(R.id.rl_banke).setOnClickListener(this);
			view.findViewById(R.id.rl_onetoone).setOnClickListener(this);
			// If the child manager already holds a "banke" fragment, the fields are pointed at the
			// attached instances so hide and show act on them. Otherwise both children are added,
			// with banke_fragment shown.
			if (getChildFragmentManager().findFragmentByTag("banke") == null) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.fl_next_content, one_fragment, "one")
						.add(R.id.fl_next_content, banke_fragment, "banke")
						.hide(one_fragment).show(banke_fragment).commit();
			} else {
				banke_fragment = (ScheduleFragment) getChildFragmentManager().findFragmentByTag("banke");
				one_fragment = getChildFragmentManager().findFragmentByTag("one");
			}
		} else {
			// A reused view is detached from its previous parent before being returned, since a
			// view can have only one parent.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup vg = (ViewGroup) vp;
				vg.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		TextView tv_banke = (TextView) view.findViewById(R.id.tv_banke);
		TextView tv_onetoone = (TextView) view.findViewById(R.id.tv_onetoone);

		// Each tab swaps the text colour and background of both labels, then hides the other child
		// and shows its own.
		switch (v.getId()) {
		case R.id.rl_banke:
			tv_onetoone.setTextColor(Color.BLACK);
			tv_onetoone.setBackgroundResource(R.drawable.tab_right_state);
			tv_banke.setTextColor(Color.WHITE);
			tv_banke.setBackgroundResource(R.drawable.tab_left_down);
			getChildFragmentManager().beginTransaction().hide(one_fragment)
					.show(banke_fragment).commit();
			break;
		case R.id.rl_onetoone:
			tv_banke.setTextColor(Color.BLACK);
			tv_banke.setBackgroundResource(R.drawable.tab_left_state);
			tv_onetoone.setTextColor(Color.WHITE);
			tv_onetoone.setBackgroundResource(R.drawable.tab_right_down);
			getChildFragmentManager().beginTransaction().hide(banke_fragment)
					.show(one_fragment).commit();
			break;
		}

	}

}
