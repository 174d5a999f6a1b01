/*
 * Pager adapter for the course detail pages that creates one fragment per CoursePageAdapterTab
 * constant in its constructor and serves those same instances from getItem. Each fragment is also
 * stored in a SparseArrayCompat keyed by its tab's fragmentId, so a page's ScrollTabHolder can be
 * looked up by that id. Page titles come from each tab's string resource.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;

import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.art.ScrollTabHolderFragment;

/**
 * 课程详情的分页：课程大纲、课程介绍、课程评价（见CoursePageAdapterTab）。
 * 每页的fragment只创建一次，getItem总是返回同一个实例，详情数据到达后直接交给它们。
 */
public class CourseSlidingPagerAdapter extends FragmentPagerAdapter {

	private final Context context;
	private final ScrollTabHolderFragment[] fragments;
	private final SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();

	public CourseSlidingPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
		super(fm);
		this.context = context;
		CoursePageAdapterTab[] tabs = CoursePageAdapterTab.values();
		// Each fragment goes in the slot given by its tab's tabIndex, so indices must run from 0
		// to length-1 with no gaps or repeats; a gap leaves a null slot and an index past the end
		// throws.
		fragments = new ScrollTabHolderFragment[tabs.length];
		for (CoursePageAdapterTab tab : tabs) {
			try {
				fragments[tab.tabIndex] = (ScrollTabHolderFragment) tab.clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			scrollTabHolders.put(tab.fragmentId, fragments[tab.tabIndex]);
		}
	}

	/** 各页列表滚动时通知的对象（详情页的头部） */
	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		// Reaches every page at once, since all of them exist from construction.
		for (ScrollTabHolderFragment fragment : fragments) {
			fragment.setScrollTabHolder(listener);
		}
	}

	/** 需要保留在内存中的页数：所有页 */
	public int getCacheCount() {
		return fragments.length;
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return scrollTabHolders;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(CoursePageAdapterTab.fromTabIndex(position).resId);
	}
}
