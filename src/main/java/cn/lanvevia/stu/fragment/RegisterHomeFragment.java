/*
 * Hosts a three-page ViewPager for sign-up: the phone registration form first, then two
 * DownloadFragment pages built with "tch" and "org". Three tab labels and a cursor image follow
 * the current page: a tab click moves the pager, and the pager's page-change listener recolors the
 * labels and moves the cursor, so both paths end in the same update. initViews sets resources
 * first because the tab setup reads its colors.
 */
package cn.lanvevia.stu.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.FragmentPageAdp;
import cn.lanvevia.stu.util.ScreenUtils;

import java.util.ArrayList;

public class RegisterHomeFragment extends cn.lanvevia.stu.core.BaseFragment {

	private TextView tabStu;// 头部导航-学生
	private TextView tabTech;// 头部导航-老师
	private TextView tabOrg;// 头部导航-机构

	private ImageView cursor;// 导航滑动图片
	private Resources resources;// 颜色
	private ViewPager mPager;// ViewPager
	private ArrayList<Fragment> fragmentsList;// viewpager的适配器需要的viewsList
	
	private RegisterFragment registerFragment;
	private DownloadFragment techFragment;
	private DownloadFragment orgFragment;
	
	private int currIndex = 0;// viewPager的当前切换的页卡

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_register_home, null);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化titlebar-home
	 */
	private void initTitleBar() {
		// Back here finishes the whole host activity rather than popping a fragment.
		ImageView action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});
		TextView action_title = (TextView) findViewById(R.id.action_title);
		action_title.setText(getResources().getString(R.string.register));
	}

	@Override
	protected void initViews() {

		resources = getResources();
		// 初始化頂部標題欄
		initTitleBar();
		// 初始化Tab
		initTabView();
		// 初始化ViewPager
		InitViewPager();
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		
		registerFragment = new RegisterFragment();
		techFragment = DownloadFragment.newInstance("tch");
		orgFragment = DownloadFragment.newInstance("org");
		
		fragmentsList.add(registerFragment);
		fragmentsList.add(techFragment);
		fragmentsList.add(orgFragment);
		
		// The child fragment manager is used because these pages live inside this fragment.
		mPager.setAdapter(new FragmentPageAdp(getChildFragmentManager(), fragmentsList));

		// Page 0 matches the colors initTabView already set, as onPageSelected does not run for
		// the starting page.
		mPager.setCurrentItem(0);
		// A limit of 2 with three pages keeps every page alive, so the form keeps its typed input
		// while another tab is shown.
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 */
	private void initTabView() {
		tabStu = (TextView) findViewById(R.id.tab_stu);
		tabTech = (TextView) findViewById(R.id.tab_tch);
		tabOrg = (TextView) findViewById(R.id.tab_org);

		tabStu.setTextColor(resources.getColor(R.color.yixue_green));
		tabTech.setTextColor(resources.getColor(R.color.black));
		tabOrg.setTextColor(resources.getColor(R.color.black));
		
		cursor = (ImageView) findViewById(R.id.iv_bottom_line);
		// 导航滑动图片宽度为屏幕宽度的三分之一
		cursor.getLayoutParams().width = ScreenUtils.getWith(getActivity().getWindowManager())/3;
		tabStu.setOnClickListener(new MyOnClickListener(0));
		tabTech.setOnClickListener(new MyOnClickListener(1));
		tabOrg.setOnClickListener(new MyOnClickListener(2));

	}

	/**
	 * 
	 *页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Width of one tab, taken when the listener is built in InitViewPager, once the fragment
		 * has its activity.
		 */
		int with = ScreenUtils.getWith(RegisterHomeFragment.this.getActivity().getWindowManager())/3;
		@Override
		public void onPageSelected(int arg0) {

			// The selected page's tab turns green and the other two black.
			switch (arg0) {
			case 0:
				tabStu.setTextColor(resources.getColor(R.color.yixue_green));
				tabTech.setTextColor(resources.getColor(R.color.black));
				tabOrg.setTextColor(resources.getColor(R.color.black));

				break;
			case 1:

				tabTech.setTextColor(resources.getColor(R.color.yixue_green));
				tabOrg.setTextColor(resources.getColor(R.color.black));
				tabStu.setTextColor(resources.getColor(R.color.black));
				break;
			case 2:
				tabOrg.setTextColor(resources.getColor(R.color.yixue_green));
				tabStu.setTextColor(resources.getColor(R.color.black));
				tabTech.setTextColor(resources.getColor(R.color.black));
				break;
			}
			currIndex = arg0;
			// From and to x are equal, so the cursor jumps instead of sliding, and fillAfter keeps
			// it there; on a 1080-pixel screen the tab width is 360 and page 2 puts the cursor at
			// 720.
			Animation animation = new TranslateAnimation(with * currIndex, with * currIndex, 0, 0);

			animation.setFillAfter(true);// True:图片停在动画结束位置

			animation.setDuration(100);

			cursor.startAnimation(animation);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			

		}

	}

	/**
	 * 头标点击监听
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this tab selects; when the page changes, setCurrentItem leads to
		 * onPageSelected, which does the recoloring.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

}
