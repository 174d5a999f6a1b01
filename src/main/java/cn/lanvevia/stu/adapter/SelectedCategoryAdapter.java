/*
 * Grid adapter over the chosen categories that is also the grid's click listener. A click removes
 * the item from the shared list and its id from the static selectedGroupIdList on
 * MajorCategoryChoiceFragment, redraws, then passes the item's parent and category ids to the
 * registered SelectedCategoryListener. The list is held by reference, so removals here are seen by
 * whoever passed it in.
 */
package cn.lanvevia.stu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.SelectedCategoryListener;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceFragment;

import java.util.List;

/**
 * 已选专业的格子，点击一项即取消选择，并通知页面把它放回分类列表
 */
public class SelectedCategoryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Activity context;
	private List<MajorCategoryChoiceFragment.CategorySelectedItem> selectedList;
	private SelectedCategoryListener selCateListener;

	public SelectedCategoryAdapter(Activity context, List<MajorCategoryChoiceFragment.CategorySelectedItem> selectedList) {
		this.context = context;
		this.selectedList = selectedList;
	}

	public void setSelectedCategoryListener(SelectedCategoryListener lis) {
		selCateListener = lis;
	}

	@Override
	public int getCount() {
		return selectedList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, which shift after each removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given; only its text is reset.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.list_item_choice_category, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.category_item);
		textView.setText(selectedList.get(position).cname);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list shrinks before notifyDataSetChanged so the redraw sees it; selCateListener must
		// be set before the first click.
		MajorCategoryChoiceFragment.CategorySelectedItem item = selectedList.remove(position);
		// Keeps the static id list in step with this adapter's list.
		MajorCategoryChoiceFragment.selectedGroupIdList.remove(item.cid);
		notifyDataSetChanged();
		selCateListener.notifyRemoveCategory(item.pid, item.cid);
	}
}
