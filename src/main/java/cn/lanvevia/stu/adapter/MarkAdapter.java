/*
 * Lists teaching evaluation records, one row per TechingMarkInfo, filling student name, comment
 * outline, content, course category name and time from the record. The mutators all change one
 * adapter-owned list in place: replaceAll and addAll copy elements in and refresh, addItem does
 * the same only for a non-empty list, clearItem clears and refreshes and clearData clears without
 * refreshing. getView reuses rows through ViewHolder.get and hides the edit button on every row.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.TechingMarkInfo;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MarkAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The adapter owns this list; callers' elements are copied into it, so adding to or removing
	 * from their lists later does not change it.
	 */
	List<TechingMarkInfo> markInfoList = new ArrayList<TechingMarkInfo>();
	private LayoutInflater mInflater;
	
	public MarkAdapter(Context context){
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}
	public void replaceAll(List<TechingMarkInfo> list) {
		markInfoList.clear();
		markInfoList.addAll(list);
		notifyDataSetChanged();
	}
	public void addAll(List<TechingMarkInfo> list) {
		markInfoList.addAll(list);
		notifyDataSetChanged();
	}
	public void addItem(List<TechingMarkInfo> list) {
		// A null or empty list is ignored and no refresh happens.
		if (list != null && list.size() > 0) {
			markInfoList.addAll(list);
			notifyDataSetChanged();
		}
	}
	public void clearItem() {
		markInfoList.clear();
		notifyDataSetChanged();
	}
	/**
	 * Without a refresh the list view still holds the old count, so callers need to notify before
	 * it next asks for rows.
	 */
	public void clearData() {
		markInfoList.clear();
	}
	@Override
	public int getCount() {
		return markInfoList.size();
	}
	@Override
	public Object getItem(int position) {
		return markInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled row keeps its views, which ViewHolder.get
		// looks up on the row.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_yipingjia_list, null);
		}
		
		TextView tvUser = ViewHolder.get(convertView, R.id.tv_user);
		TextView tvCommetOutline = ViewHolder.get(convertView, R.id.tv_commet_outline);
		TextView tvCommetContent = ViewHolder.get(convertView, R.id.tv_commet_content);
		TextView tvFor = ViewHolder.get(convertView, R.id.tv_for);
		TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
		ImageView editImgView = ViewHolder.get(convertView, R.id.ib_edit);
		TechingMarkInfo markInfo=markInfoList.get(position);
		tvUser.setText(markInfo.getStudent_name());
		tvCommetOutline.setText(markInfo.getComment());
		tvCommetContent.setText(markInfo.getInfo());
		tvFor.setText(markInfo.getCourse_cate_name());
		tvTime.setText(markInfo.getCtime());
		// INVISIBLE hides the edit button while it still takes its space in the row layout.
		editImgView.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
}
