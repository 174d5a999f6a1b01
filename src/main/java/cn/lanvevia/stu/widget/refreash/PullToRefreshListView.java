/*
 * Wraps a ListView in the pull-to-refresh base. Every header scroll value is passed on to an
 * optional listener, together with whether a refresh is running and whether the list is at its
 * top.
 */
package cn.lanvevia.stu.widget.refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新的ListView；头部滚动时通过OnHeaderScrollListener通知外层(如带悬浮头部的页面)
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/** 头部滚动的回调 */
	public interface OnHeaderScrollListener {
		/**
		 * @param isRefreashing 是否正在刷新
		 * @param istop 列表是否在顶部
		 * @param value 头部的滚动距离，下拉时为负
		 */
		void onHeaderScroll(boolean isRefreashing, boolean istop, int value);
	}

	private OnHeaderScrollListener mOnHeaderScrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		mOnHeaderScrollListener = listener;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The ListView is built from the layout's attributes, so list settings written on this
		// widget reach it.
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void onHeaderScroll(int value) {
		if (mOnHeaderScrollListener != null) {
			// The top flag comes from isReadyForPullStart, so it is also true when the adapter is
			// missing or empty. The callback fires on each drag move and each animation frame.
			mOnHeaderScrollListener.onHeaderScroll(isRefreshing(), isReadyForPullStart(), value);
		}
	}
}
