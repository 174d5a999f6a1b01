/*
 * Expandable list where each group is one TempDateTime. Its header row shows a fixed gray label
 * followed by the group's dateStr. Its single child is a three-column grid listing the group's
 * times, one date per cell. Header rows, child grids and their adapters are built anew on every
 * call, with convertView never reused.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.DateTime;
import cn.lanvevia.stu.bean.TempDateTime;
import cn.lanvevia.stu.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class BuyClassRoomAdapter extends BaseExpandableListAdapter{
	
	private CustomGridView toolbarGrid;
	private Context mContext;
	LayoutInflater layoutInflater;

	/**
	 * Each entry is one group. updateDataResource swaps this reference for the caller's list and
	 * does not notify the list view of the change.
	 */
	private ArrayList<TempDateTime> dataResource = new ArrayList<TempDateTime>();

	public ArrayList<TempDateTime> getDataResource() {
		return dataResource;
	}

	public void updateDataResource(ArrayList<TempDateTime> dataDesource) {
		this.dataResource = dataDesource;
	}

	protected int mScreenWidth;
	protected int mScreenHeight;


	/**
	 * Passed straight to layout params, so this row height is in pixels, not dp.
	 */
	public static final int ItemHeight = 54;
	/**
	 * Fixed view id that lets getGroupView find the date TextView inside the layout built by
	 * getGroupLayout.
	 */
	private static final int GROUP_TEXTVIEW = 999;

	public BuyClassRoomAdapter(Context context) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Builds a fresh header row: a label TextView, then the TextView tagged GROUP_TEXTVIEW that
	 * getGroupView fills with the date.
	 */
	private LinearLayout getGroupLayout(Context context) {
		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, ItemHeight));
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);

		TextView mTextView = new TextView(context);
		mTextView.setText("已选时间:");
		mTextView.setTextColor(context.getResources().getColor(R.color.litlegray));
		mTextView.setTextSize(17.0f);
		mTextView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, ItemHeight));
		mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mLayout.addView(mTextView);

		TextView mTextView_Child = new TextView(context);
		mTextView_Child.setId(GROUP_TEXTVIEW);
		mTextView_Child.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, ItemHeight));
		mTextView_Child.setTextSize(17.0f);
		mTextView_Child.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mLayout.addView(mTextView_Child);

		return mLayout;
	}

	/**
	 * Feeds one group's times to the child grid; setAdapterData must run before the grid asks for
	 * its count.
	 */
	class InnerGridViewAdapter extends BaseAdapter {
		private List<DateTime> gvData;

		private void clearData() {
			if (null != gvData && gvData.size() > 0) {
				gvData.clear();
			}
		}

		public void setAdapterData(List<DateTime> data) {
			gvData = data;
		}

		@Override
		public int getCount() {
			return gvData.size();
		}

		@Override
		public Object getItem(int position) {
			return gvData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell is inflated anew and shows only the DateTime's date field.
			View view = layoutInflater.inflate(
					R.layout.list_item_buyclassroom_time_select, null);
			TextView categotyItem = (TextView) view
					.findViewById(R.id.category_item);
			categotyItem.setVisibility(View.VISIBLE);
			categotyItem.setText(gvData.get(position).date);
			return view;
		}
	}

	/**
	 * Hands the group's own times list, not a copy, to a new grid adapter created on every call.
	 */
	private InnerGridViewAdapter getMenuAdapter(int groupPosition) {
		List<DateTime> gvData = new ArrayList<DateTime>();
		int size = dataResource.get(groupPosition).times.size();
		InnerGridViewAdapter mInnerGridViewAdapter = new InnerGridViewAdapter();
		mInnerGridViewAdapter.setAdapterData(dataResource
				.get(groupPosition).times);
		return mInnerGridViewAdapter;
	}

	private void initGridViewOpr(GridView gridView) {
		gridView.setNumColumns(3);
		gridView.setHorizontalScrollBarEnabled(false);
	}

	@Override
	public int getGroupCount() {
		return dataResource.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child: the grid holding all of its times.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return dataResource.get(groupPosition).dateStr;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Since each group reports one child, the list asks only for child 0, the group's first
		// time.
		return dataResource.get(groupPosition).times.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so a new header layout is built for every group row.
		LinearLayout mLayout = getGroupLayout(mContext);
		TextView textView_group = (TextView) mLayout
				.findViewById(GROUP_TEXTVIEW);
		textView_group.setText(getGroup(groupPosition).toString());
		return mLayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new grid and adapter are built per call; toolbarGrid keeps only the grid built most
		// recently.
		View view = layoutInflater.inflate(
				R.layout.item_major_category_gridview, null);
		toolbarGrid = (CustomGridView) view
				.findViewById(R.id.GridView_toolbar);
		initGridViewOpr(toolbarGrid);
		toolbarGrid.setAdapter(getMenuAdapter(groupPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
