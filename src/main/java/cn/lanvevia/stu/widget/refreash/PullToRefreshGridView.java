/*
 * Supplies a GridView as the view wrapped by the pull-to-refresh base.
 */
package cn.lanvevia.stu.widget.refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 下拉刷新的GridView
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes go to the grid too, so GridView settings such as column count
		// written on this widget apply.
		GridView gv = new GridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}
}
