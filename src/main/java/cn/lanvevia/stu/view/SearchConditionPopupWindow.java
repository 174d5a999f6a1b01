/*
 * Shows a small dropdown listing three search categories. Picking one stores its label in selCon,
 * passes it to the registered listener if there is one, and closes the popup. The rows are built
 * from itemData through a SimpleAdapter. A tap released above pop_layout closes the popup without
 * a choice.
 */
package cn.lanvevia.stu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.lanvevia.stu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchConditionPopupWindow extends PopupWindow {
	private Context context;
	private ListView conListView;
	private View mMenuView;
	/**
	 * This order fixes the row positions that onItemClick maps back to labels, so the two must
	 * change together.
	 */
	private String [] itemData = {"课程","机构","教师"};
	private ConditionListItemChoiceListener listener;
	private String selCon = "";

	public SearchConditionPopupWindow(Activity context){
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 取得LayoutInflater
		mMenuView = inflater.inflate(R.layout.popupwindow_condition, null); // 得到加载view
		conListView =(ListView)mMenuView.findViewById(R.id.conditionListView);

		// Must run after conListView is found, since it sets the adapter and the click handler on
		// it.
		initListView();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(160);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x70000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// Same outside-tap rule: a release above pop_layout dismisses the popup, and every
				// touch on the root view is consumed.
				int height =mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private void initListView(){
		List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();
		for(int m = 0; m < itemData.length; m ++) {
			Map<String, String> nameMap = new HashMap<String, String>();

			// The "name" key must match the from-array given to the adapter below, which binds it
			// to item_text.
			nameMap.put("name", itemData[m]);
			nameList.add(nameMap);
		}

		SimpleAdapter adapter = new SimpleAdapter(context, nameList,
				R.layout.simple_listview_item, new String[] { "name" }, new int[] {
				R.id.item_text });
		conListView.setAdapter(adapter);

		conListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch(pos){
					case 0: selCon = "课程";break;
					case 1: selCon = "机构";break;
					case 2: selCon = "教师";break;
				}
				// With no listener set, the choice is only kept in selCon and the popup still
				// closes.
				if (listener != null) {
					listener.onChoiceComplete(selCon);
				}
				dismiss();
			}
		});
	}

	public void setConditionListItemChoiceListener(ConditionListItemChoiceListener listener){
		this.listener = listener;
	}

	public interface ConditionListItemChoiceListener{
		public void onChoiceComplete(String condition);
	}
}
