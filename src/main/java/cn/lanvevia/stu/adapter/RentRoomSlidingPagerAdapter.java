/*
 * Pager adapter for the classroom detail pages that builds each page the first time getItem asks
 * for it and caches it by position. When a page is created it is recorded as that position's
 * ScrollTabHolder and given the current scroll listener, so setTabHolderScrollingListener has to
 * run before the pager first requests pages; pages made before that keep the listener they were
 * given. Page count and titles come from RentRoomAdapterTab.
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
 * 教室详情的分页适配器：第0页为教室详情（RentRoomDescFragment），第1页为教室评价（RentRoomCommentFragment）。
 * 每页只创建一次，getItem 总是返回同一个实例，页面的滚动由 ScrollTabHolder 交给详情页的头部处理。
 */
public class RentRoomSlidingPagerAdapter extends FragmentPagerAdapter {

	private final Context mContext;
	private ScrollTabHolder mListener;
	// 按页序号保存每页的 ScrollTabHolder
	private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
	/**
	 * Cache by position so later getItem calls return the same instance instead of building
	 * another.
	 */
	private final SparseArrayCompat<Fragment> mFragments = new SparseArrayCompat<Fragment>();

	public RentRoomSlidingPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
		super(fm);
		mContext = context;
	}

	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		mListener = listener;
	}

	/**
	 * 缓存的页数：所有页都常驻内存
	 */
	public int getCacheCount() {
		return RentRoomAdapterTab.values().length;
	}

	@Override
	public int getCount() {
		return RentRoomAdapterTab.values().length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = mFragments.get(position);
		if (fragment == null) {
			RentRoomAdapterTab tab = RentRoomAdapterTab.fromTabIndex(position);
			try {
				// The tab class needs a public no-argument constructor; any reflection failure is
				// rethrown as IllegalStateException.
				fragment = tab.clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			mFragments.put(position, fragment);
			// Every tab class must extend ScrollTabHolderFragment, or this cast throws
			// ClassCastException.
			ScrollTabHolderFragment holder = (ScrollTabHolderFragment) fragment;
			mScrollTabHolders.put(position, holder);
			holder.setScrollTabHolder(mListener);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(RentRoomAdapterTab.fromTabIndex(position).resId);
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		// Holds only pages already created; a position getItem has not yet served has no entry.
		return mScrollTabHolders;
	}
}
