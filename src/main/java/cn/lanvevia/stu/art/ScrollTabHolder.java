/*
 * Callbacks for syncing list scrolling with a header: adjust by height, report header visibility
 * and lengths, forward list scroll with pager position.
 */
package cn.lanvevia.stu.art;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onHeaderScroll(boolean isHeaderVisible, int srcollLength, int headerLength);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);

}
