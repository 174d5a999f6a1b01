/*
 * Lists the two pages of a tabbed screen, pairing each tab index with the Fragment class that
 * fills it and the string resource for its title.
 */
package cn.lanvevia.stu.adapter;

import android.support.v4.app.Fragment;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.FriendDynamicFragment;
import cn.lanvevia.stu.art.NeighborhoodDynamicFragment;

public enum PageAdapterTab {
    PAGE_TAB1(0, NeighborhoodDynamicFragment.class, R.string.page_tab1),
    PAGE_TAB2(1, FriendDynamicFragment.class, R.string.page_tab2),
    ;

    public final int resId;

    public final int fragmentId;

    public final int tabIndex;

    public final Class<? extends Fragment> clazz;

    private PageAdapterTab(int tabIndex, Class<? extends Fragment> clazz, int strResId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = strResId;
        // fragmentId is always equal to tabIndex.
        this.fragmentId = tabIndex;
    }

    /**
     * Scans the constants in order; an index with no tab, such as 2 or -1, returns null, so
     * callers must check the result.
     */
    public static final PageAdapterTab fromTabIndex(int tabIndex) {
        for (PageAdapterTab tab : values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }
        return null;
    }
}
