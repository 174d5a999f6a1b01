/*
 * Makes an ExpandableListView measure the height of all its rows instead of a scrolling window, so
 * it can sit inside a ScrollView.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView中使用的ExpandableListView，高度按全部内容测量
 */
public class CustomExpandableListView extends ExpandableListView {

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because MeasureSpec keeps the mode in the top two bits; AT_MOST
		// with this huge size lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
