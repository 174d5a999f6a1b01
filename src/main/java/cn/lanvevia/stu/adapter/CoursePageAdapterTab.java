/*
 * Maps each of three course pager tabs, positions 0 to 2, to its fragment class and title string
 * resource, and fromTabIndex turns a position back into its tab.
 */
package cn.lanvevia.stu.adapter;

import android.support.v4.app.Fragment;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.fragment.CourseCommentFragment;
import cn.lanvevia.stu.fragment.CourseDescFragment;
import cn.lanvevia.stu.fragment.CourseOutlineFragment;

public enum CoursePageAdapterTab {
    PAGE_TAB1(0, CourseOutlineFragment.class, R.string.page_tab_course_outline), 
    PAGE_TAB2(1, CourseDescFragment.class, R.string.page_tab_course_info),
    PAGE_TAB3(2, CourseCommentFragment.class, R.string.page_tab_course_comment);
	
	public final int tabIndex;
	public final int fragmentId;
	public final int resId;
	public final Class<? extends android.support.v4.app.Fragment> clazz;
	CoursePageAdapterTab(int tabIndex, Class<? extends android.support.v4.app.Fragment> clazz, int resId) {
		this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        // fragmentId copies tabIndex, so it always equals the tab position.
        this.fragmentId = tabIndex;
	}
	
	public static final CoursePageAdapterTab fromTabIndex(int tabIndex) {
		for (CoursePageAdapterTab tab : values()) {
			if (tab.tabIndex == tabIndex) {
				return tab;
			}
		}
		// Positions outside 0 to 2 return null, so callers must check the result.
		return null;
	}
}
