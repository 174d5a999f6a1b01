/*
 * Adapts the pull-to-refresh base to AbsListView lists. The adapter and listener setters pass
 * straight through to the wrapped list. The two readiness checks read the list's scroll position
 * to decide whether a pull may start at the top or at the bottom. Both checks return true when the
 * adapter is missing or empty, so an empty list can be pulled either way.
 */
package cn.lanvevia.stu.widget.refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 包裹ListView、GridView等列表的下拉刷新控件
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/** 第一项完全露出时可以下拉 */
	@Override
	protected boolean isReadyForPullStart() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Position 0 or 1 passes this test, and then the first shown child's top must be at or
		// below the list's own top value.
		if (mRefreshableView.getFirstVisiblePosition() <= 1) {
			View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= mRefreshableView.getTop();
			}
		}
		return false;
	}

	/** 最后一项完全露出时可以上拉 */
	@Override
	protected boolean isReadyForPullEnd() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		final int lastItemPosition = mRefreshableView.getCount() - 1;
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		// With 10 items the last index is 9, so this passes when position 8 or 9 is the last one
		// shown.
		if (lastVisiblePosition >= lastItemPosition - 1) {
			// getChildAt counts from the first shown row. With rows 5 to 9 on screen, the last row
			// is child 4.
			View lastVisibleChild = mRefreshableView.getChildAt(lastVisiblePosition
					- mRefreshableView.getFirstVisiblePosition());
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
			}
		}
		return false;
	}
}
