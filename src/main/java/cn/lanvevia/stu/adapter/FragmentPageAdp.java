/*
 * Pages through a caller-supplied fragment list in list order; the list is held by reference, so
 * the caller's changes show up in getCount and getItem.
 */
package cn.lanvevia.stu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 按给定顺序显示一组fragment的分页适配器
 */
public class FragmentPageAdp extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentsList;

	public FragmentPageAdp(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must be below the list size, or get throws IndexOutOfBoundsException.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
