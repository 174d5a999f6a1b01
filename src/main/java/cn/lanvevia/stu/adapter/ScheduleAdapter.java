/*
 * Renders one row per day of a course schedule, showing the date, the weekday, and up to two time
 * slots for each of morning, afternoon and evening. Rows alternate between white and light grey by
 * position. Each slot's state string picks its background color. Every time or state view passes a
 * bracketed list of its period's time_ids, plus the row view, to the TanChuanListener from
 * ScheduleFragment. Rows report themselves as disabled, so only those slot views react to taps.
 * addData replaces the contents only when given a non-empty list.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CourseSheetBean;
import cn.lanvevia.stu.bean.CourseSheetBean.Data;
import cn.lanvevia.stu.bean.CourseSheetBean.Times;
import cn.lanvevia.stu.fragment.ScheduleFragment;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Refilled in place by addData, so this list reference never changes.
	 */
	private List<Data> mData = new ArrayList<CourseSheetBean.Data>();
	private ScheduleFragment.TanChuanListener listener;

	public ScheduleAdapter(Context context,
			ScheduleFragment.TanChuanListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	/**
	 * A null or empty list is ignored and the current rows stay; any other list replaces the
	 * contents rather than appending.
	 */
	public void addData(List<Data> list) {
		if (list != null && list.size() > 0) {
			mData.clear();
			mData.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Data getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row reports disabled, so the ListView gives rows no click or selection of their own;
	 * only the slot views set up in getView respond.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_courseclass_detail, null);
		}
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_week = ViewHolder.get(convertView, R.id.tv_week);

		TextView tv_time_1_1 = ViewHolder.get(convertView, R.id.tv_time_1_1);
		TextView tv_state_1_1 = ViewHolder.get(convertView, R.id.tv_state_1_1);
		TextView tv_time_1_2 = ViewHolder.get(convertView, R.id.tv_time_1_2);
		TextView tv_state_1_2 = ViewHolder.get(convertView, R.id.tv_state_1_2);

		TextView tv_time_2_1 = ViewHolder.get(convertView, R.id.tv_time_2_1);
		TextView tv_state_2_1 = ViewHolder.get(convertView, R.id.tv_state_2_1);
		TextView tv_time_2_2 = ViewHolder.get(convertView, R.id.tv_time_2_2);
		TextView tv_state_2_2 = ViewHolder.get(convertView, R.id.tv_state_2_2);

		TextView tv_time_3_1 = ViewHolder.get(convertView, R.id.tv_time_3_1);
		TextView tv_state_3_1 = ViewHolder.get(convertView, R.id.tv_state_3_1);
		TextView tv_time_3_2 = ViewHolder.get(convertView, R.id.tv_time_3_2);
		TextView tv_state_3_2 = ViewHolder.get(convertView, R.id.tv_state_3_2);

		LinearLayout layout = ViewHolder.get(convertView, R.id.ll_am);
		LinearLayout layout1 = ViewHolder.get(convertView, R.id.ll_pm);
		LinearLayout layout2 = ViewHolder.get(convertView, R.id.ll_evening);

		// Position 0 gets grey, 1 white, 2 grey, and so on.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.rgb(241, 242, 244));
		}
		tv_date.setText(mData.get(position).date);
		tv_week.setText(mData.get(position).weekday);

		setAmDataView(position, tv_time_1_1, tv_state_1_1, tv_time_1_2,
				tv_state_1_2);
		setPmDataView(position, tv_time_2_1, tv_state_2_1, tv_time_2_2,
				tv_state_2_2);
		setEveningDataView(position, tv_time_3_1, tv_state_3_1, tv_time_3_2,
				tv_state_3_2);

		// All four views of a period share one id string for that period. New listeners are made
		// on every bind so a recycled row never keeps the previous day's ids.
		tv_time_1_1.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).am), convertView));
		tv_time_1_2.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).am), convertView));
		tv_state_1_1.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).am), convertView));
		tv_state_1_2.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).am), convertView));

		tv_time_2_1.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).pm), convertView));
		tv_time_2_2.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).pm), convertView));
		tv_state_2_1.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).pm), convertView));
		tv_state_2_2.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).pm), convertView));

		tv_time_3_1.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).evening), convertView));
		tv_time_3_2.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).evening), convertView));
		tv_state_3_1.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).evening), convertView));
		tv_state_3_2.setOnClickListener(new YXClick(getStringIds(mData
				.get(position).evening), convertView));
		return convertView;
	}

	/**
	 * Joins the time_id of each entry with commas inside brackets. Example: ids 5 and 9 give
	 * "[5,9]", and a null or empty list gives "[]".
	 */
	public String getStringIds(List<Times> listdata) {

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if (listdata != null) {
			for (int i = 0; i < listdata.size(); i++) {
				if (i != listdata.size() - 1) {
					sb.append(listdata.get(i).time_id + ",");
				} else {
					sb.append(listdata.get(i).time_id);
				}
			}
		}
		sb.append("]");

		return sb.toString();
	}

	/**
	 * Puts the first entry in the first slot pair. The second pair shows only when the list has
	 * exactly two entries, so with one entry, or with three or more, only the first appears.
	 * Visibility is set on every call because the row may be recycled.
	 */
	private void setAmDataView(int position, TextView tv_time_1_1,
			TextView tv_state_1_1, TextView tv_time_1_2, TextView tv_state_1_2) {
		List<Times> am = mData.get(position).am;
		if (am == null || am.size() == 0) {
			tv_time_1_1.setVisibility(View.GONE);
			tv_state_1_1.setVisibility(View.GONE);
			tv_time_1_2.setVisibility(View.GONE);
			tv_state_1_2.setVisibility(View.GONE);
		} else {
			tv_time_1_1.setVisibility(View.VISIBLE);
			tv_state_1_1.setVisibility(View.VISIBLE);
			tv_time_1_1.setText(am.get(0).time);
			tv_state_1_1.setText(am.get(0).item);
			setBackground(am.get(0).state, tv_state_1_1);
			if (am.size() == 2) {
				tv_time_1_2.setVisibility(View.VISIBLE);
				tv_state_1_2.setVisibility(View.VISIBLE);
				tv_time_1_2.setText(am.get(1).time);
				tv_state_1_2.setText(am.get(1).item);
				setBackground(am.get(1).state, tv_state_1_2);
			} else {
				tv_time_1_2.setVisibility(View.GONE);
				tv_state_1_2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Applies the same rules as setAmDataView to the afternoon list, reusing its parameter names.
	 */
	private void setPmDataView(int position, TextView tv_time_1_1,
			TextView tv_state_1_1, TextView tv_time_1_2, TextView tv_state_1_2) {
		List<Times> pm = mData.get(position).pm;
		if (pm == null || pm.size() == 0) {
			tv_time_1_1.setVisibility(View.GONE);
			tv_state_1_1.setVisibility(View.GONE);
			tv_time_1_2.setVisibility(View.GONE);
			tv_state_1_2.setVisibility(View.GONE);
		} else {
			tv_time_1_1.setVisibility(View.VISIBLE);
			tv_state_1_1.setVisibility(View.VISIBLE);
			tv_time_1_1.setText(pm.get(0).time);
			tv_state_1_1.setText(pm.get(0).item);
			setBackground(pm.get(0).state, tv_state_1_1);
			if (pm.size() == 2) {
				tv_time_1_2.setVisibility(View.VISIBLE);
				tv_state_1_2.setVisibility(View.VISIBLE);
				tv_time_1_2.setText(pm.get(1).time);
				tv_state_1_2.setText(pm.get(1).item);
				setBackground(pm.get(1).state, tv_state_1_2);
			} else {
				tv_time_1_2.setVisibility(View.GONE);
				tv_state_1_2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Applies the same rules as setAmDataView to the evening list.
	 */
	private void setEveningDataView(int position, TextView tv_time_1_1,
			TextView tv_state_1_1, TextView tv_time_1_2, TextView tv_state_1_2) {
		List<Times> evening = mData.get(position).evening;
		if (evening == null || evening.size() == 0) {
			tv_time_1_1.setVisibility(View.GONE);
			tv_state_1_1.setVisibility(View.GONE);
			tv_time_1_2.setVisibility(View.GONE);
			tv_state_1_2.setVisibility(View.GONE);
		} else {
			tv_time_1_1.setVisibility(View.VISIBLE);
			tv_state_1_1.setVisibility(View.VISIBLE);
			tv_time_1_1.setText(evening.get(0).time);
			tv_state_1_1.setText(evening.get(0).item);
			setBackground(evening.get(0).state, tv_state_1_1);
			if (evening.size() == 2) {
				tv_time_1_2.setVisibility(View.VISIBLE);
				tv_state_1_2.setVisibility(View.VISIBLE);
				tv_time_1_2.setText(evening.get(1).time);
				tv_state_1_2.setText(evening.get(1).item);
				setBackground(evening.get(1).state, tv_state_1_2);
			} else {
				tv_time_1_2.setVisibility(View.GONE);
				tv_state_1_2.setVisibility(View.GONE);
			}
		}
	}

	/* 1,主色    2,绿色   3,橙色   4,灰色 */
	private void setBackground(String type, TextView tv) {
		// The state must be a decimal integer string, since null or non-numeric text throws
		// NumberFormatException. A value outside 1 to 4 leaves the background as it was, which on
		// a recycled view is the earlier row's color.
		int state = Integer.parseInt(type);
		switch (state) {
		case 1:
			tv.setBackgroundColor(context.getResources().getColor(R.color.main_color));
			break;
		case 2:
			tv.setBackgroundColor(Color.GREEN);
			break;
		case 3:
			tv.setBackgroundColor(Color.rgb(226, 158, 89));
			break;
		case 4:
			tv.setBackgroundColor(Color.rgb(164, 165, 164));
			break;
		}
	}
	/**
	 * Captures one period's id string and the whole row view at bind time.
	 */
	class YXClick implements View.OnClickListener {

		String ids;
		View onClickView;

		public YXClick(String ids, View view) {
			super();
			this.ids = ids;
			this.onClickView = view;
		}

		@Override
		public void onClick(View v) {
			// Passes the row view captured at bind time, not the clicked view v.
			listener.popWindow(ids, onClickView);
		}

	}
}
