/*
 * Drives the classroom rental search page. The user picks a subject category in
 * MajorCategoryChoiceActivity and a date in CalendarDlgFragment, and the start button opens
 * ClassRoomSearchListActivity with both as extras. Choices come back through notifyPage and
 * onHandleDate, are held in subjectId and strTime, and are cleared after each search. The fragment
 * registers itself on ContextApplication as the subject listener at construction and again before
 * each category screen opens.
 */
package cn.lanvevia.stu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.core.SystemBarTintManager;
import cn.lanvevia.stu.fragment.CalendarDlgFragment;
import cn.lanvevia.stu.fragment.ClassRoomSearchListActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceFragment;

import java.util.List;

/**
 * “租教室”页
 *
 */
public class RentRoomFragment extends BaseFragment implements CalendarDlgFragment.CalenderDialogListener, SubjectChoiceListener{

	SystemBarTintManager tintManager;
	ImageView action_back;
	TextView nextBtn;
	private RelativeLayout headLayout;
	private Button btnforSubject;// 选择分类
	private Button btnforTime;// 选择时间
	private CalendarDlgFragment calSelectDialog;

	private String subjectId;// 专业分类
	private Button matchBtn;
	private String choice_period = "";
	private String strTime;

	public RentRoomFragment() {

	}

	/**
	 * Registers as the subject listener at once; the no-arg constructor does not, so the category
	 * button registers again before launching.
	 */
	public RentRoomFragment(Activity activity, Context context) {
		super(activity, context);

		ContextApplication.mContextApp.setSubChoiceListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// Reuses the cached view, detaching it from its old parent so it can be attached again.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			view = mView;
		} else {
			mView = inflater.inflate(R.layout.fragment_rentroom, container, false);
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	// 清除选择条件
	private void clearSearchVal() {

		// Resets both criteria and the button labels, so each search starts from empty choices.
		subjectId = "";
		strTime = "";

		btnforSubject.setText(R.string.rentroom_btn_forroom);
		btnforTime.setText(R.string.rentroom_btn_fortime);

	}

	private void initTitile() {
		headLayout = (RelativeLayout) findViewById(R.id.rl_head);

		findViewById(R.id.action_back).setVisibility(View.GONE);

		TextView textTitle = (TextView) findViewById(R.id.action_title);
		textTitle.setText(R.string.rentroom);

		findViewById(R.id.action_next).setVisibility(View.GONE);

	}

	@Override
	protected void initViews() {
		initTitile();

		// 选择专业分类
		btnforSubject = (Button) findViewById(R.id.btn_forsubject);
		btnforSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 进入专业分类选择页面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// page_from tells the category screen that it was opened from the rental page.
				bundle.putString("page_from", "class_room_list_page");// 标记从租教室入口进入
				intent.putExtras(bundle);
				intent.setClass(getContext(), MajorCategoryChoiceActivity.class);
				ContextApplication.mContextApp.setSubChoiceListener(RentRoomFragment.this);
				// Request code 100; the chosen category comes back through notifyPage on the
				// registered listener.
				startActivityForResult(intent, 100);
			}
		});

		btnforTime = (Button) findViewById(R.id.btn_fortime);
		matchBtn = (Button) findViewById(R.id.btn_start);
		matchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按所选条件查找教室
				Intent matchIntent = new Intent();
				Bundle bundle = new Bundle();
				// subjectId stays null until a category is picked, and it is set to empty after
				// each search.
				bundle.putString("key_subject", subjectId);
				// key_rent_time is always put, with a null or empty strTime sent as the empty
				// string.
				if (strTime != null && !"".equals(strTime)) {
					bundle.putString("key_rent_time", strTime);// 时间
				} else {
					bundle.putString("key_rent_time", "");// 时间
				}

				matchIntent.putExtras(bundle);
				matchIntent.setClass(getContext(), ClassRoomSearchListActivity.class);
				startActivity(matchIntent);

				// Runs after startActivity has taken the extras, so clearing does not affect the
				// search that was just launched.
				clearSearchVal();

			}
		});

		btnforTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built once and reused, with this fragment as its date listener.
				if (calSelectDialog == null) {
					calSelectDialog = new CalendarDlgFragment("请选择上课时间");
					calSelectDialog.setCalenderListener(RentRoomFragment.this);
				}
				calSelectDialog.show(getActivity().getFragmentManager(), "calender");
			}
		});
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && headLayout != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
			layoutParams.setMargins(0, Constants.STATUS_BAR_HEIGHT, 0, 0);
			if (tintManager != null) {
				tintManager.setStatusBarTintDrawable(headLayout.getBackground());
			}
			headLayout.setLayoutParams(layoutParams);
		}

	}

	// 时间选择处理
	@Override
	public void onHandleDate(int year, int month, int day) {
		// No zero padding: month 3 and day 7 give year-3-7, not year-03-07, and month is used as
		// received.
		String time = year + "-" + month + "-" + day;
		btnforTime.setText(time);
		strTime = time;

	}

	// 专业选择后的回调
	@Override
	public void notifyPage(List<MajorCategoryChoiceFragment.CategorySelectedItem> list) {
		// Only the first selected item is used; a null or empty list leaves the previous choice in
		// place.
		if (list != null && list.size() > 0) {
			btnforSubject.setText(list.get(0).cname);
			subjectId = list.get(0).cid;
		}

	}

}
