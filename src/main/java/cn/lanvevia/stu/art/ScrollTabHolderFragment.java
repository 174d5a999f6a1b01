/*
 * Base for pages under a shared header: the pager adapter injects the header's ScrollTabHolder
 * through setScrollTabHolder, and subclasses pass their list scrolling to it. Both ScrollTabHolder
 * callbacks are empty here, so a page ignores them unless it overrides them.
 */
package cn.lanvevia.stu.art;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * 带公共头部的分页中的一页：把列表的滚动交给scrollTabHolder，由它移动头部；
 * fragmentId为本页在分页中的位置
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder scrollTabHolder;
	/**
	 * Stays 0 until setFragmentId is called.
	 */
	private int fragmentId;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
	}

	@Override
	public void onHeaderScroll(boolean isHeaderVisible, int srcollLength, int headerLength) {
	}
}
