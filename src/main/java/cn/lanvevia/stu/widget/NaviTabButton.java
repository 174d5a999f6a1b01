/*
 * Tab button inflated into itself, with a title whose color marks selection. The index is a tag
 * set by the caller; this view only stores and returns it.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;

/**
 * 列表页顶部的排序按钮(人气、价格、距离)，选中时标题变色
 */
public class NaviTabButton extends FrameLayout {
	private int mIndex;
	private TextView mTitle;

	public NaviTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the inflated layout as a child of this frame, so findViewById
		// finds the title at once.
		LayoutInflater.from(context).inflate(R.layout.tt_navi_tab_button, this, true);
		mTitle = (TextView) findViewById(R.id.tab_btn_title);
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/** 选中的按钮标题用主色，未选中用默认颜色 */
	public void setHeaderSelectedColor(boolean selected) {
		mTitle.setTextColor(getResources().getColor(selected ? R.color.active_head_text : R.color.category_default_text));
	}
}
