/*
 * Builds a swipeable onboarding pager of full-screen images, with a row of grey dots and a red dot
 * that slides along as the user swipes. initViews binds the pager, the dot row, the red dot and
 * the start button. init then creates one ImageView and one dot per drawable in imgIds and
 * attaches the adapter, so it needs initViews to have run first. The page listener moves the red
 * dot by changing its left margin, and reaching the last page starts MainFragment and finishes the
 * host activity.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;

import com.muzhi.mtools.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>引导页</b>
 * 
 */
public class GuideUIFragment extends cn.lanvevia.stu.core.BaseFragment {

	private ViewPager vp_guide_bg;

	private LinearLayout ll_guide_points;

	private View view;

	private Button bt_guide_start;

	private View red_point;

	/**
	 * The page count and the last-page test both come from this array's length, so with six
	 * entries the guide ends on page index 5.
	 */
	int[] imgIds = new int[] { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_5,
			R.drawable.splash };// 图片以一个整形数字标示

	private List<ImageView> images;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.guide, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		vp_guide_bg = (ViewPager) findViewById(R.id.vp_guide_bg);
		ll_guide_points = (LinearLayout) findViewById(R.id.ll_guide_points);
		red_point = findViewById(R.id.red_point);

		bt_guide_start = (Button) findViewById(R.id.bt_guide_start);
	}

	@Override
	protected void initEvents() {

		// 给ViewPager添加监听
		vp_guide_bg.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	protected void init() {
		// 将pagerView放入集合
		int pointRightMargin = DensityUtils.dp2px(getActivity(), 20);
		images = new ArrayList<ImageView>();

		// 初始化小圆点
		for (int i = 0; i < imgIds.length; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setBackgroundResource(imgIds[i]);
			images.add(iv);

			View pointView = new View(getActivity());
			pointView.setBackgroundResource(R.drawable.guide_point_nomal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointRightMargin / 2,
					pointRightMargin / 2);

			// The first dot gets no left margin, so the row starts flush with its container.
			if (i != 0) {
				params.leftMargin = pointRightMargin;
			}

			pointView.setLayoutParams(params);

			// 将点添加到llayout中
			ll_guide_points.addView(pointView);
		}

		// The adapter reads the images list filled by the loop above, so it must be attached only
		// after the loop.
		vp_guide_bg.setAdapter(new MyAdapter());
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt list entries, so the same ImageView is reused each time it is
			// shown. destroyItem must remove it first, because a view can have only one parent.
			ImageView iv = images.get(position);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 当页面滚动的时候调用这个方法
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// The margin is the page position plus the swipe fraction, times 30 dp in pixels.
			// Halfway from page 1 to page 2 gives 1.5 × 30 dp, which puts the red dot midway
			// between the second and third dots.
			int leftMargin = (int) ((position + positionOffset) * DensityUtils
					.dp2px(getActivity(), 30));

			// 获得设置好的布局参数
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) red_point
					.getLayoutParams();

			// 给红点设置左边距
			layoutParams.leftMargin = leftMargin;
			red_point.setLayoutParams(layoutParams);

		}

		/**
		 * 当一个页面被选择的时候调用这个方法
		 */
		@Override
		public void onPageSelected(int position) {

			// 如果是最后一个，进入主界面
			if (position == imgIds.length - 1) {
				Intent itent = new Intent(getActivity(), MainFragment.class);
				startActivity(itent);
				getActivity().finish();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
