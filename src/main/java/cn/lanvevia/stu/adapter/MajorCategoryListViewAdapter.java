/*
 * Drives an expandable list of category groups in which each group expands into exactly one child
 * row holding a grid of its child categories. Each TreeNode keeps a group label, an icon URL and
 * child maps whose "selected" string decides visibility: only children marked "false" appear in
 * the grid. A grid click records the category in static lists on MajorCategoryChoiceFragment,
 * marks the child "true", refreshes so it drops out of the grid and notifies an optional listener;
 * updateTreeNodeState undoes the mark. Group rows and child grids are built anew on every call, so
 * they always reflect the current flags.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SelectedCategoryListener;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceFragment;
import cn.lanvevia.stu.widget.CustomGridView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MajorCategoryListViewAdapter extends BaseExpandableListAdapter
		implements AdapterView.OnItemClickListener {

	/**
	 * Fixed ids are given to the views built in code so getGroupView can find them with
	 * findViewById.
	 */
	private static final int GROUP_TEXTVIEW = 999; // id of the group title view
	private static final int GROUP_IMAGEVIEW = 998; // id of the group icon view
	/**
	 * Used directly as pixel sizes in layout params, with no density conversion.
	 */
	public static final int ItemHeight = 54;// group row height
	public static class TreeNode {
		public Object parent;
		public String parentImg;
		/**
		 * Each child map is read through the keys "id", "cname", "pid" and "selected", the last
		 * holding the string "true" or "false".
		 */
		public List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();
	}

	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private CustomGridView toolbarGrid;

	public MajorCategoryListViewAdapter(Context context) {
		this.parentContext = context;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// The given list is stored without copying and without a refresh; callers must call
		// notifyDataSetChanged themselves.
		treeNodes = nodes;
	}

	public void RemoveAll() {
		// Clears in place, so after UpdateTreeNode this empties the caller's own list; no refresh
		// is triggered.
		treeNodes.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// every group shows its children in a single grid row
		return 1;
	}

	public static LinearLayout getGroupLayout(Context context) {
		LinearLayout linear = new LinearLayout(context);
		// The row goes straight into the list view, which is why it uses AbsListView layout
		// params.
		AbsListView.LayoutParams pLarams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, ItemHeight);
		linear.setLayoutParams(pLarams);
		linear.setGravity(Gravity.CENTER);

		ImageView img = new ImageView(context);
		img.setId(GROUP_IMAGEVIEW);
		AbsListView.LayoutParams pLarams1 = new AbsListView.LayoutParams(
				ItemHeight, ItemHeight);
		img.setLayoutParams(pLarams1);
		linear.addView(img);

		TextView textView = new TextView(context);
		AbsListView.LayoutParams pLarams2 = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, ItemHeight);
		textView.setLayoutParams(pLarams2);
		textView.setId(GROUP_TEXTVIEW);
		textView.setTextSize(17.0f);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		linear.addView(textView);

		return linear;
	}

	private LayoutInflater layoutInflater;

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored and a new grid is inflated each time, so the grid is rebuilt from
		// the current selected flags after every refresh.
		layoutInflater = (LayoutInflater) parentContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.item_major_category_gridview, null);
		toolbarGrid = (CustomGridView) view.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setAdapter(getMenuAdapter(groupPosition));
		// This one adapter handles clicks from every group's grid; the group is recovered later
		// from the "groupPos" entry in the clicked item's map, not from which grid was clicked.
		toolbarGrid.setOnItemClickListener(this);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout linearLayout = getGroupLayout(parentContext);
		ImageView img = (ImageView) linearLayout
				.findViewById(GROUP_IMAGEVIEW);
		img.setPadding(15, 0, 0, 0);
		String groupImg = getGroupImg(groupPosition);
		// A null or empty icon URL leaves the image view blank.
		if (groupImg != null && !"".equals(groupImg)) {
			Picasso.with(ContextApplication.appContext).load(groupImg)
					.into(img);
		}
		TextView textView = (TextView) linearLayout
				.findViewById(GROUP_TEXTVIEW);
		textView.setText(getGroup(groupPosition).toString());
		return linearLayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public String getGroupImg(int groupPosition) {
		return treeNodes.get(groupPosition).parentImg;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private Context parentContext;

	/**
	 * Builds the grid adapter holding the not yet selected children of a group.
	 */
	private SimpleAdapter getMenuAdapter(int groupPosition) {

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		int len = 0;
		if (isSelected && selectedGroup != -1) {
		}
		len = treeNodes.get(groupPosition).childs.size();

		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String str_selectedString = (String) treeNodes.get(groupPosition).childs
					.get(i).get("selected");
			// Only the exact string "false" lists a child; a missing flag or any other value hides
			// it. Example: flags false, true, false give a two-cell grid holding the first and
			// third children.
			if ("false".equals(str_selectedString) ) {
				map.put("itemText", treeNodes.get(groupPosition).childs.get(i)
						.get("cname"));
				map.put("itemId", treeNodes.get(groupPosition).childs.get(i)
						.get("id"));
				map.put("selected", treeNodes.get(groupPosition).childs.get(i)
						.get("selected"));
				map.put("pid", treeNodes.get(groupPosition).childs.get(i)
						.get("pid"));
				// Stored as a string because onItemClick reads it back and parses it with
				// Integer.parseInt.
				map.put("groupPos", groupPosition + "");
				data.add(map);
			}else{
				System.out.println(treeNodes.get(groupPosition).childs.get(i)
						.get("cname"));
				map.put("itemText", "");
			}
		}

		// Only the item text is shown in a cell; the other keys stay in the map so onItemClick can
		// read them back through getItemAtPosition.
		simperAdapter = new SimpleAdapter(parentContext, data,
				R.layout.list_item_choice_category, new String[] {
						"itemText", "itemId" },
				new int[] { R.id.category_item });
		return simperAdapter;
	}

	/**
	 * Marks a child category as not selected again.
	 * @param pid
	 * @param cid
	 */
	public void updateTreeNodeState(String pid, String cid) {
		// The group position is found by the parent id's index in the fragment's catIDList, so
		// that list must hold the parent ids in the same order as treeNodes; an unknown pid gives
		// -1 and the get throws.
		int pos = MajorCategoryChoiceFragment.catIDList.indexOf(pid);
		List<Map<String, Object>> list = 	treeNodes.get(pos).childs;
		for (int i = 0; i < list.size(); i++) {
			String id=(String)list.get(i).get("id");
			// Only the first child with a matching id is reset.
			if(id.equals(cid)){
				treeNodes.get(pos).childs.get(i).put("selected","false");
				break;
			}
		}
		// The refresh rebuilds the grid, so the child shown as "false" again reappears in it.
		notifyDataSetChanged();
	}

	private boolean isSelected = false;// whether an item has been selected
	private int selectedGroup = -1;// group of the last selected item

	/**
	 * Click on a category in a group's grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> map = (Map<String, Object>) parent
				.getItemAtPosition(position);
		// The item id is the duplicate key; a category already in selectedGroupIdList only
		// triggers a short toast.
		if(!MajorCategoryChoiceFragment.selectedGroupIdList.contains(map.get("itemId"))){
			MajorCategoryChoiceFragment.CategorySelectedItem selctedItem = new MajorCategoryChoiceFragment.CategorySelectedItem();
			selctedItem.cid=(String)map.get("itemId");
			selctedItem.cname=(String)map.get("itemText");
			selctedItem.pid=(String)map.get("pid");
			String group_id = (String)map.get("groupPos");
			int group_pos = Integer.parseInt(group_id);
			// The flag must flip to "true" before the refresh below, so the rebuilt grid leaves
			// this item out.
			updateChildStatus(group_pos,selctedItem.cid);
			MajorCategoryChoiceFragment.selectedItemList
					.add(selctedItem);
			// Recording the id here is what lets the check above catch a second click on the same
			// category.
			MajorCategoryChoiceFragment.selectedGroupIdList.add((String)map.get("itemId"));
			isSelected = true;
			selectedGroup = group_pos;
			this.notifyDataSetChanged();
			if (selCateListener != null) {
				// The listener runs last, after both static lists already hold the new item.
				selCateListener.notifySelectedCategory();
			}
		}else{
			Toast.makeText(parentContext, "\u8be5\u9879\u5df2\u7ecf\u88ab\u6dfb\u52a0", Toast.LENGTH_SHORT).show();
		}
	
		

	}
	/**
	 * Sets the first child whose id matches to "true"; a null or empty child list leaves
	 * everything unchanged.
	 */
	private void updateChildStatus(int group_pos,String my_id) {
		List<Map<String, Object>> childs = treeNodes.get(group_pos).childs;
		if(childs!=null&&childs.size()>0){
			for (int i = 0; i < childs.size(); i++) {
				String id = (String)childs.get(i).get("id");
				if(id.equals(my_id)){
					treeNodes.get(group_pos).childs.get(i).put("selected","true");
					break;
				}
			}
		}
	}

	private SelectedCategoryListener selCateListener;
	private SimpleAdapter simperAdapter;

	/**
	 * Optional: while it is null, selections are recorded without any notification.
	 */
	public void setSelectedCategoryListener(SelectedCategoryListener lis) {
		selCateListener = lis;
	}

}
