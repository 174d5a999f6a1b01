/*
 * Lets the user choose a teaching way, a course count or a discount package, shows the resulting
 * price, and then opens the order confirmation screen. onCreate copies the launching activity's
 * intent extras into fields. initView binds the views, shows the starting count and price, and
 * fills the teaching-way radio buttons. Clicks are routed to the count input, the package dialog
 * or commit. Their callbacks update the shared totalprice, courseDiscount and classMode, which
 * commit then packs into a bundle. The price for a free count is total_price divided by
 * period_total, times the count.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.ClassMode;
import cn.lanvevia.stu.bean.CourseDiscount;
import cn.lanvevia.stu.widget.RadioGroupAuto;

import com.squareup.okhttp.OkHttpClient;

import java.util.List;

/**
 * 课程支付选择界面
 */
public class BuyCourseOne2OneFromTeacherFloatFragment extends BaseFragment
		implements View.OnClickListener, RadioGroupAuto.OnCheckedChangeListener {
	/**
	 * Serves both as the back-stack name for the screens pushed from here and as the request tag
	 * cancelled in onDestroy.
	 */
	public static final String TAG = BuyCourseOne2OneFromTeacherFloatFragment.class.getSimpleName();
	List<ClassMode> teacheWayList;
	private CourseDiscount courseDiscount;
	private String role;
	private String total_price, age, course_type, course_name, course_id, period_valid, period_total, period_num,
			begin_time;
	private ClassMode classMode;
	private TextView priceTextView;
	private TextView keshiTextView;
	private List<CourseDiscount> courseDiscountList;
	public OkHttpClient okHttpClient = new OkHttpClient();
	private SelectCaocanDialog taocanDialog;
	private TextView taocanEditText;
	/**
	 * The payable amount as display text. setCourseNumber overwrites it with a computed value, and
	 * a chosen package overwrites it with the package price.
	 */
	private String totalprice = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the hosting activity's intent, not fragment arguments, so the data depends on how
		// that activity was started.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			teacheWayList = (List<ClassMode>) bundle.getSerializable("class_mode");
			courseDiscountList = (List<CourseDiscount>) bundle.getSerializable("course_discount");
			// Missing strings become "" so later bundle values and text views never receive null.
			total_price = bundle.getString("total_price") == null ? "" : bundle.getString("total_price");
			period_valid = bundle.getString("period_valid") == null ? "" : bundle.getString("period_valid");
			period_total = bundle.getString("period_total") == null ? "" : bundle.getString("period_total");
			period_num = bundle.getString("period_num") == null ? "" : bundle.getString("period_num");
			course_type = bundle.getString("course_type") == null ? "" : bundle.getString("course_type");
			course_name = bundle.getString("course_name") == null ? "" : bundle.getString("course_name");
			course_id = bundle.getString("course_id") == null ? "" : bundle.getString("course_id");
			age = bundle.getString("age") == null ? "" : bundle.getString("age");
			begin_time = bundle.getString("begin_time") == null ? "" : bundle.getString("begin_time");
			role = bundle.getString("role");
			// Role "3" starts with the first teaching way already set in classMode.
			if ("3".equals(role)) {
				// 角色为3时默认使用第一个授课方式
				if (teacheWayList != null && teacheWayList.size() > 0) {
					classMode = teacheWayList.get(0);
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.popupwindow_retail_course;
	}

	// 页面不显示actionbar
	@Override
	protected boolean showActionBar() {
		return false;
	}

	@Override
	protected String getActionBarTitle() {
		return null;
	}

	@Override
	protected boolean showRightButton() {
		return false;
	}

	@Override
	protected void initView(View rootView) {
		// A clickable root takes taps that would otherwise reach views underneath. onClick ignores
		// it.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
		priceTextView = (TextView) rootView.findViewById(R.id.tv_price);
		keshiTextView = (TextView) rootView.findViewById(R.id.et_keshi);

		// 设置初始课程数量
		setCourseNumber(period_valid);

		// Without a mode list the count and price are already shown, but the radio group, package
		// text and count click listener are never set up.
		if (null == teacheWayList) {
			// 上课方式列表不存在
			return;
		}
		RadioGroupAuto radioGroupAuto = (RadioGroupAuto) rootView.findViewById(R.id.vg_radiogroup_teach_way);

		priceTextView.setText(String.format("%s元", totalprice));

		// Buttons are matched to modes by index, and surplus buttons are hidden. For example, two
		// modes and four buttons leave buttons three and four GONE, and modes beyond the button
		// count are never shown.
		for (int i = 0; i < radioGroupAuto.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radioGroupAuto.getChildAt(i);
			if (i < teacheWayList.size()) {
				ClassMode mode = teacheWayList.get(i);
				rb.setText(mode.getName());
				// The tag carries the ClassMode so onCheckedChanged can recover it from the
				// checked button.
				rb.setTag(mode);
			} else {
				rb.setVisibility(View.GONE);
			}
		}
		radioGroupAuto.setOnCheckedChangeListener(this);
		// 选中第一个
		radioGroupAuto.check(R.id.rb_teach_way_1);

		TextView tv_max_course_count = (TextView) rootView.findViewById(R.id.tv_max_course_count);
		// The label shows period_num next to the count field.
		tv_max_course_count.setText(String.format("课时(%s)", period_num));
		taocanEditText = (TextView) rootView.findViewById(R.id.et_taocan);
		taocanEditText.setOnClickListener(this);
		taocanEditText.setText("自由选择课时");
		keshiTextView.setOnClickListener(this);
	}

	/**
	 * 设置课程数量
	 */
	private void setCourseNumber(String courseNumber) {
		// Shows the count and then prices it pro rata. With total_price "300", period_total "10"
		// and count "4", the unit price is 30.0 and totalprice becomes "120.00".
		keshiTextView.setText(courseNumber);
		// 计算价格
		double singlePrice = Double.parseDouble(total_price) / Integer.parseInt(period_total);
		// %.2f rounds half up. For example, 3 × 33.333 gives "100.00".
		// %.2f uses the default locale, so the decimal separator may be a comma.
		totalprice = String.format("%.2f", Integer.parseInt(courseNumber) * singlePrice);
		priceTextView.setText(String.format("%s元", totalprice));
	}

	@Override
	public void onDestroy() {
		// Cancels requests tagged with TAG on this client before the fragment goes away.
		okHttpClient.cancel(TAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v != rootView) {
			switch (v.getId()) {
			case R.id.et_taocan:
				selectTaocan();
				break;
			case R.id.btn_commit:
				commit();
				break;
			case R.id.et_keshi:
				showInputFagment();
				break;
			default:
				break;
			}
		}
	}

	private void showInputFagment() {
		// Prefills the input with the current count. onCommit runs only after onCheck returns
		// true.
		Fragment fragment = new FloatInputWithTitleFragment("请输入课程数量", keshiTextView.getText().toString(),
				new FloatInputWithTitleFragment.Callback() {

					@Override
					public boolean onCheck(String text) {
						boolean pass = false;
						// Only plain digits pass, so empty text, signs and decimals are rejected.
						// The value must then be between 1 and period_valid. With period_valid
						// "20", both "0" and "25" show the range toast and return false.
						if (text.matches("\\d+")) {
							int i = Integer.parseInt(text);
							int max = Integer.parseInt(period_valid);
							if (i <= 0 || i > max) {
								Toast.makeText(mContext, "1 ≤ 课程数量 " + max, Toast.LENGTH_SHORT).show();
							} else {
								pass = true;
							}
						} else {
							Toast.makeText(mContext, "格式不正确", Toast.LENGTH_SHORT).show();
						}
						return pass;
					}

					@Override
					public void onCommit(String text) {
						// Re-prices from the new count. This path is used only while no package is
						// chosen, because choosing one makes the count field unclickable.
						setCourseNumber(text);
					}

					@Override
					public void onCancle() {
					}
				});

		FragmentManager manager = getFragmentManager();
		// Pushed onto the back stack so that back returns to this screen.
		manager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(TAG).commit();
	}

	/**
	 * 封装当前选择的课程信息，进入订单确认界面
	 */
	private void commit() {

		// 准备订单确认界面所需数据
		Bundle bundle = new Bundle();
		// These keys form the data that CourseOrderCommitFragment receives through newInstance.
		bundle.putString("courseId", course_id);
		bundle.putString("courseName", course_name);
		bundle.putString("courseType", course_type);
		bundle.putString("courseAgeRange", age);
		bundle.putString("courseTotalPay", totalprice);
		// The count comes from the chosen package, or else from the text on screen.
		bundle.putString("courseNumber", courseDiscount != null ? String.valueOf(courseDiscount.getBuy_period_num())
				: keshiTextView.getText().toString());
		// A discount id is sent only for course type "2" and only when a package has been chosen.
		if ("2".equals(course_type) && courseDiscount != null) {
			// 特惠课需要传入优惠规则
			bundle.putString("courseDiscountId", courseDiscount.getId());
		}
		bundle.putString("courseStartTime", begin_time);
		// 未选择授课方式时不提交
		if (classMode == null) {
			// The check comes after the bundle is filled, so on failure that bundle is simply
			// discarded and nothing is pushed.
			Toast.makeText(mContext, "请选择授课方式", Toast.LENGTH_SHORT).show();
			return;
		}
		bundle.putString("courseTeachWay", classMode.getType());
		bundle.putString("courseTeachWayString", classMode.getName());

		CourseOrderCommitFragment courseOrderCommitFragment = CourseOrderCommitFragment.newInstance(bundle);
		getFragmentManager().beginTransaction().add(android.R.id.content, courseOrderCommitFragment).addToBackStack(TAG)
				.commit();
	}

	/**
	 * 选择课程优惠规则
	 */
	private void selectTaocan() {
		// With no packages, tapping the package field does nothing.
		if (courseDiscountList == null || courseDiscountList.size() == 0) {
			return;
		}

		// Created once and reused, so the listener is attached a single time.
		if (taocanDialog == null) {
			taocanDialog = new SelectCaocanDialog(courseDiscountList);
			taocanDialog.setOnCaocanSelectListener(new SelectCaocanDialog.OnCaocanSelectListener() {

				@Override
				public void onSelcet(CourseDiscount courseDiscount) {
					// Stored for commit, which takes the course count and discount id from it.
					BuyCourseOne2OneFromTeacherFloatFragment.this.courseDiscount = courseDiscount;
					// Clearing the package works the price out again from the count.
					if (courseDiscount == null) {
						taocanEditText.setText("自由选择课时");
						keshiTextView.setClickable(true);
						setCourseNumber(keshiTextView.getText().toString());
					} else {
						taocanEditText.setText(String.format("%s课时%s元", courseDiscount.getBuy_period_num(),
								courseDiscount.getTotal_price()));
						keshiTextView.setClickable(false);
						// The package's own price replaces the pro rata figure, and the count
						// field is locked to match.
						totalprice = courseDiscount.getTotal_price();
						priceTextView.setText(String.format("%s元", totalprice));
					}
				}
			});
		}

		// Shown through the activity's framework fragment manager, not the support manager used
		// elsewhere in this class.
		taocanDialog.show(getActivity().getFragmentManager(), "taocan");
	}

	@Override
	public void onCheckedChanged(RadioGroupAuto group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// Hidden buttons never get a tag, but they cannot be checked, so every checkable button
		// supplies a ClassMode here.
		classMode = (ClassMode) rb.getTag();
	}

}
