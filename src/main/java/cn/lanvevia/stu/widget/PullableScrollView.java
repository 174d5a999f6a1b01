/*
 * ScrollView that reports through Pullable whether it sits at the top, so it can be pulled down,
 * or at the bottom, so it can be pulled up.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可在PullToRefreshLayout中下拉、上拉的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// At the bottom once scrollY reaches child height minus view height: a 1500 px child in a
		// 600 px view needs 900. Content shorter than the view always counts as the bottom.
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
