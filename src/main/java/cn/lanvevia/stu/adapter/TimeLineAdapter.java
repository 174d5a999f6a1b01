/*
 * Shows a list of experience entries, one row each, with a start–end month range and an info text.
 * addList replaces the whole list and refreshes the view. getView reuses recycled rows, formats
 * both timestamps through Utils.timeStamp2Date, and shows a fallback label when there is no end
 * date.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.OrgHomeExper;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TimeLineAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter owns this list: addList copies the caller's elements into it instead of keeping
	 * the caller's list.
	 */
	private List<OrgHomeExper> experList = new ArrayList<OrgHomeExper>();

	public TimeLineAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the contents rather than appending. The list is raw, so its elements must be
	 * OrgHomeExper, because getView reads them as that type.
	 */
	public void addList(List list) {
		experList.clear();
		experList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return experList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return experList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		// Inflates a new row only when no recycled row is passed in. ViewHolder.get then finds the
		// child views in either case.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_timeline,
					null);
		}

		TextView tv_setime = ViewHolder.get(convertView, R.id.tv_setime);
		TextView tv_info = ViewHolder.get(convertView, R.id.tv_info);
		OrgHomeExper jingliBean = experList.get(pos);

		String start_time = Utils.timeStamp2Date(jingliBean.getStime(),
				"yyyy年MM月");
		String end_time = Utils.timeStamp2Date(jingliBean.getEtime(),
				"yyyy年MM月");
		// A null or empty end date means the entry is ongoing. For a start in March 2015 the row
		// reads "2015年03月-至今".
		if (end_time == null || "".equals(end_time)) {
			end_time = "至今";
		}
		tv_setime.setText(start_time + "-" + end_time);

		tv_info.setText(jingliBean.getInfo());

		return convertView;
	}

}
