/*
 * Maps each position of a two-tab pager to the fragment class it shows and the string resource for
 * its title, and fromTabIndex scans the constants to turn a position back into its tab.
 */
package cn.lanvevia.stu.adapter;

import android.support.v4.app.Fragment;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.FriendDynamicFragment;
import cn.lanvevia.stu.art.NeighborhoodDynamicFragment;

public enum ArtPageAdapterTab {
    PAGE_TAB1(0, NeighborhoodDynamicFragment.class, R.string.page_tab1), 
    PAGE_TAB2(1, FriendDynamicFragment.class, R.string.page_tab2);
	
	public final int tabIndex;
	public final int fragmentId;
	public final int resId;
	public final Class<? extends android.support.v4.app.Fragment> clazz;
	ArtPageAdapterTab(int tabIndex, Class<? extends android.support.v4.app.Fragment> clazz, int resId) {
		this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        // fragmentId simply copies tabIndex, so both hold 0 or 1 for these constants.
        this.fragmentId = tabIndex;
	}
	
	public static final ArtPageAdapterTab fromTabIndex(int tabIndex) {
		for (ArtPageAdapterTab tab : values()) {
			if (tab.tabIndex == tabIndex) {
				return tab;
			}
		}
		// Any index other than 0 or 1 yields null, so callers must check the result.
		return null;
	}
}
