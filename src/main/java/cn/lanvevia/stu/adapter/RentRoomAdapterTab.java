/*
 * Lists the two rent-room tabs, each pairing a zero-based index with the fragment class to show
 * and a title string resource; fragmentId is a copy of tabIndex. fromTabIndex scans values() in
 * order and returns null for an index no tab has, such as 2.
 */
package cn.lanvevia.stu.adapter;

import android.support.v4.app.Fragment;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.fragment.RentRoomCommentFragment;
import cn.lanvevia.stu.fragment.RentRoomDescFragment;

public enum RentRoomAdapterTab {
    PAGE_TAB1(0, RentRoomDescFragment.class, R.string.page_tab_course_info),

    PAGE_TAB2(1, RentRoomCommentFragment.class, R.string.page_tab_course_comment);
   


    public final int tabIndex;

    public final Class<? extends Fragment> clazz;

    public final int resId;

    public final int fragmentId;

    private RentRoomAdapterTab(int tab, Class<? extends Fragment> clazz, int resId) {

        this.tabIndex = tab;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tab;
    }

    public static final RentRoomAdapterTab fromTabIndex(int tabIndex) {

        for (RentRoomAdapterTab info : RentRoomAdapterTab.values()) {
            if (info.tabIndex == tabIndex) {
                return info;
            }
        }

        return null;
    }
}
