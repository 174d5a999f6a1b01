package cn.lanvevia.stu.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：把找过的子控件存在行视图的 tag 中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
