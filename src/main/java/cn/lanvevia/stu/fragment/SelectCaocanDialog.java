/*
 * Dialog offering purchase options for a course. It shows a row for free choice, then one row per
 * CourseDiscount, then a cancel row. Any tap dismisses it. Every row except cancel also reports
 * its tagged discount to the listener; the free-choice row has no tag, so it reports null.
 */
package cn.lanvevia.stu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CourseDiscount;

import java.util.List;

public class SelectCaocanDialog extends DialogFragment implements View.OnClickListener{
	private List<CourseDiscount> courseDiscounts;
	private OnCaocanSelectListener listener;
	/**
	 * 系统恢复时用：恢复出的对话框没有套餐列表和回调，在 onCreate 中关闭
	 */
	public SelectCaocanDialog() {
	}
	/**
	 * Only this constructor supplies the list that initViews iterates.
	 */
	public SelectCaocanDialog(List<CourseDiscount> courseDiscounts) {
		super();
		this.courseDiscounts = courseDiscounts;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An instance recreated without a list turns off dialog display and dismisses at once.
		if (courseDiscounts == null) {
			setShowsDialog(false);
			dismiss();
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.fragment_dlg);
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_select_caocan, null);
		initViews(view);
		builder.setView(view);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	protected void initViews(View rootView) {
		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		rootView.setOnClickListener(this);
		TextView tv;
		LinearLayout vg_content = (LinearLayout) rootView.findViewById(R.id.vg_content);
		tv = (TextView) inflater.inflate(R.layout.pop_textview_item, vg_content, false);
		tv.setText("自由选择课时");
		vg_content.addView(tv);
		tv.setOnClickListener(this);
		// Each discount row reads, e.g., 10 periods at 900 as "购买10节900元", and carries its
		// CourseDiscount as the tag.
		for (CourseDiscount courseDiscount : courseDiscounts) {
			tv = (TextView) inflater.inflate(R.layout.pop_textview_item, vg_content, false);
			tv.setOnClickListener(this);
			tv.setText("购买" + courseDiscount.getBuy_period_num() + "节"+courseDiscount.getTotal_price() + "元");
			tv.setTag(courseDiscount);
			vg_content.addView(tv);
		}
		 tv = (TextView) inflater.inflate(R.layout.pop_textview_item, vg_content, false);
		 tv.setText("取消");
		 tv.setOnClickListener(this);
		 // The id lets onClick tell cancel apart from the option rows.
		 tv.setId(R.id.btn_cancel);
		 vg_content.addView(tv);
	}
	
	public void setOnCaocanSelectListener(OnCaocanSelectListener listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		// A null listener still lets every tap dismiss.
		if (v instanceof TextView) {
			CourseDiscount courseDiscount = (CourseDiscount) v.getTag();
			if (listener != null && v.getId() != R.id.btn_cancel) {
				listener.onSelcet(courseDiscount);
			}
		}
		dismiss();
	}
	
	
	public interface OnCaocanSelectListener {
		void onSelcet(CourseDiscount courseDiscount);
	}
}
