/*
 * Collects three search filters, subject, age group and class date, each from its own picker, and
 * passes them to the course search list. Subject comes back through the application-wide
 * SubjectChoiceListener that the fragment registers just before opening the category screen; age
 * group and date come through the two dialogs' callbacks. Each callback stores a value in a field
 * and writes a label on its button. The match button sends all four values with null turned into
 * an empty string, then clears the fields and resets the labels so the next search starts empty.
 */
package cn.lanvevia.stu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.fragment.CalendarDlgFragment;
import cn.lanvevia.stu.fragment.CourseSearchListActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceFragment;
import cn.lanvevia.stu.fragment.StudyPeriodDlgFragment;

import java.util.List;

/**
 * “找课”页：选择科目、年龄段、上课时间后开始匹配课程
 */
public class FindCourseFragment extends BaseFragment implements CalendarDlgFragment.CalenderDialogListener,
		SubjectChoiceListener, StudyPeriodDlgFragment.ListItemChoiceListener {

	private RelativeLayout headLayout;
	private Button btnforSubject;// 选择科目
	private Button btnforPeriod;// 选择年龄段
	private Button btnforTime;// 选择时间
	/**
	 * Starts the search with whatever filters are set; none of them is required.
	 */
	private Button matchBtn;
	/**
	 * Both dialogs are created on the first click and reused, so later opens show the same
	 * instance with its listener already attached.
	 */
	private CalendarDlgFragment calSelectDialog;
	private StudyPeriodDlgFragment periodDlg;

	private String subjectId;// 科目分类
	private String subjectName;
	private String periodId;// 年龄段
	/**
	 * Date text in year-month-day form, as built by onHandleDate.
	 */
	private String strTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_findcourse, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 清除选择条件
	private void clearSearchVal() {
		// Resets to empty strings, which the match button sends the same way as null.
		subjectId = "";
		subjectName = "";
		periodId = "";
		strTime = "";

		btnforSubject.setText(R.string.findcourse_subject);
		btnforPeriod.setText(R.string.findcourse_period);
		btnforTime.setText(R.string.findcourse_time);
	}

	private void initTitile() {
		headLayout = (RelativeLayout) findViewById(R.id.rl_head);

		// Back and next actions are hidden, leaving only the title in the header.
		findViewById(R.id.action_back).setVisibility(View.GONE);

		TextView textTitle = (TextView) findViewById(R.id.action_title);
		textTitle.setText(R.string.findcourse);

		findViewById(R.id.action_next).setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		initTitile();
		btnforSubject = (Button) findViewById(R.id.btn_forsubject);
		btnforPeriod = (Button) findViewById(R.id.btn_forperiod);
		btnforTime = (Button) findViewById(R.id.btn_fortime);
		matchBtn = (Button) findViewById(R.id.btn_start);
	}

	@Override
	protected void initEvents() {
		// 选择科目分类，结果通过notifyPage返回
		btnforSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Tells the category picker which page opened it.
				bundle.putString("page_from", "course_list_page");
				intent.putExtras(bundle);
				intent.setClass(getContext(), MajorCategoryChoiceActivity.class);
				// Registers this fragment on the application object right before opening the
				// picker, so the chosen category is delivered to notifyPage.
				ContextApplication.mContextApp.setSubChoiceListener(FindCourseFragment.this);
				startActivity(intent);
			}
		});

		// 选择年龄段
		btnforPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (periodDlg == null) {
					periodDlg = new StudyPeriodDlgFragment();
					periodDlg.setListIemChoiceListener(FindCourseFragment.this);
				}
				// Shown through the activity's framework FragmentManager rather than the support
				// one.
				periodDlg.show(getActivity().getFragmentManager(), "period");
			}
		});

		// 选择上课时间
		btnforTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (calSelectDialog == null) {
					calSelectDialog = new CalendarDlgFragment("请选择上课时间");
					calSelectDialog.setCalenderListener(FindCourseFragment.this);
				}
				calSelectDialog.show(getActivity().getFragmentManager(), "calender");
			}
		});

		// 按所选条件匹配课程
		matchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent matchIntent = new Intent();
				Bundle bundle = new Bundle();
				// Null maps to "" so the list screen always receives all four keys; the subject
				// name travels alongside its id.
				bundle.putString("key_subject_id", subjectId == null ? "" : subjectId);
				bundle.putString("key_subject_name", subjectName == null ? "" : subjectName);
				bundle.putString("key_period", periodId == null ? "" : periodId);
				bundle.putString("key_time", strTime == null ? "" : strTime);
				matchIntent.putExtras(bundle);
				matchIntent.setClass(getContext(), CourseSearchListActivity.class);
				startActivity(matchIntent);

				// Cleared after launch, so coming back to this page shows the default button
				// labels.
				clearSearchVal();
			}
		});
	}

	@Override
	protected void init() {
		// From KitKat on, the header is pushed down by the status bar height; the cast requires
		// the header to sit in a LinearLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
			layoutParams.setMargins(0, Constants.STATUS_BAR_HEIGHT, 0, 0);
			headLayout.setLayoutParams(layoutParams);
		}
	}

	// 时间选择处理
	@Override
	public void onHandleDate(int year, int month, int day) {
		// Parts are joined without zero padding and month is used as received: month 3 and day 5
		// end in "-3-5", not "-03-05".
		String time = year + "-" + month + "-" + day;
		btnforTime.setText(time);
		strTime = time;
	}

	// 年龄段选择处理
	@Override
	public void onChoiceComplete(String itemId, String itemDesc) {
		// Only the latest choice is kept; itemDesc is shown on the button and itemId is what gets
		// sent.
		periodId = itemId;
		btnforPeriod.setText(itemDesc);
	}

	// 科目选择后的回调
	@Override
	public void notifyPage(List<MajorCategoryChoiceFragment.CategorySelectedItem> list) {
		// Only the first selected category is used; a null or empty list leaves the previous
		// subject in place.
		if (list != null && list.size() > 0) {
			btnforSubject.setText(list.get(0).cname);
			subjectId = list.get(0).cid;
			subjectName = list.get(0).cname;
		}
	}

}
