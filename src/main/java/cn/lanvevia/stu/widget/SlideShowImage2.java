/*
 * Shows a ViewPager banner fed by loadImage: it copies the URLs and posts LOAD_BANNER, and the
 * handler builds one click-to-enlarge image page and one dot per URL. For more than one image it
 * starts a single-thread scheduler that advances the page every four seconds. The scheduler thread
 * only updates currentItem and posts to a second handler, which moves the pager on that handler's
 * thread. A page-change listener keeps currentItem and the dots in step with swipes and wraps at
 * the ends, and onDestroy stops the scheduler and clears views and lists.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.StuApiUtil;
import cn.lanvevia.stu.view.SmartImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowImage2 extends FrameLayout {

	/** 自动轮播启用开关 */
	private static final boolean isAutoPlay = true;

	/** 轮播图片数量 */
	private static final int IMAGE_COUNT = 5;
	/** 文件载入成功 */
	private static final int LOAD_BANNER = 1;

	/** 进入图片墙大图浏览 */
	private static final int GO_PHOTOWALL_BIGPIC = 2;

	/** 自动轮播时间间隔 */
	private static final int TIME_INTERVAL = 5;

	private Context context;
	// 定时器索引
	private ScheduledExecutorService scheduledExecutorService;
	// 轮播图片内容
	private ArrayList<String> imageUrls = new ArrayList<String>();
	// 图片显示布局
	private ViewPager viewPager;

	// 系统默认使用图片显示，替代轮播
	private ImageView defImgView;
	// 图片写到ImageView里
	private List<ImageView> imageViewsList;
	// 小圆点写到dotView里
	private List<View> dotViewsList;
	LinearLayout dotLayout;
	private List bannerUrlList = new ArrayList(); // 轮播html

	/** 当前轮播页 */
	private int currentItem = 0;

	/** 是否已执行大图浏览 */
	private boolean isClickedPhotoWll = false;

	// 操作请求
	private Handler handler2 = new Handler() {
		@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case LOAD_BANNER:
    			initUI(context);
				// A single image gets no scheduler, so it never auto-advances.
				if(imageUrls.size() > 1) {
					startPlay();
				}
    			break;
			case GO_PHOTOWALL_BIGPIC: {
				// 开放大图浏览
				isClickedPhotoWll = false;
				break;
			}
    		}
    	}
    };

	public SlideShowImage2(Context context) {
        this(context, null);           
    }

	public SlideShowImage2(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	public SlideShowImage2(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context = context;
	    LayoutInflater.from(context).inflate(R.layout.include_main_slideshow, this, true);
	    dotLayout = (LinearLayout)findViewById(R.id.dotLayout);
		defImgView = (ImageView) findViewById(R.id.defImgView);
	    viewPager = (ViewPager) findViewById(R.id.viewPager);

	}

	/**
	 * 加载轮播图片
	 */
	public void loadImage(List<String> imgUrl){
		// Null or empty input does nothing and keeps any banner already shown.
		if(imgUrl != null && imgUrl.size() > 0){
			// New lists on each call, so initUI rebuilds pages and dots from the new URLs only.
			imageViewsList = new ArrayList<ImageView>();
			dotViewsList = new ArrayList<View>();
			// 加入图片
			imageUrls.clear();
			imageUrls.addAll(imgUrl);
			// 预加载页数，最多3页
			if(imgUrl.size() <= 3) {
				viewPager.setOffscreenPageLimit(imgUrl.size());
			} else {
				viewPager.setOffscreenPageLimit(3);
			}
			if(imageUrls != null &&imageUrls.size() > 0){
				// Posted instead of calling initUI directly, so views are built on the handler's
				// thread even if loadImage is called elsewhere.
				Message msg = handler2.obtainMessage();
				msg.what = LOAD_BANNER;
				msg.sendToTarget();
			}
		}

	}

	/**
	 * 开始轮播
	 */
	private void startPlay() {
		// Any earlier scheduler is shut down first, so a restart does not leave two tasks
		// advancing the pager.
		stopPlay();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes after 1 second, then one every 4 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,4, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播
	 */
	private void stopPlay() {
		// shutdown lets a tick that is already running finish but starts no new ones; the field
		// keeps the old executor.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	/**
	 * 释放资源
	 */
	public void onDestroy() {
		// Further ticks are stopped before the views and lists are cleared.
		stopPlay();
		if (viewPager != null)
			viewPager.removeAllViews();
		if (dotLayout != null)
			dotLayout.removeAllViews();
		if (imageViewsList != null)
			imageViewsList.clear();
		if (dotViewsList != null)
			dotViewsList.clear();
		if (imageUrls != null)
			imageUrls.clear();
	}

	/**
	 * 换行切换任务
	 *
	 */
	private class SlideShowTask implements Runnable {
		@Override
    	public void run() {
			// Runs on the scheduler thread: it only computes the next index and posts to handler,
			// which calls setCurrentItem. Example: with 3 images, index 2 becomes 0.
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 换行切换
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The one-argument setCurrentItem scrolls smoothly to the page.
			viewPager.setCurrentItem(currentItem);
		}

	};

	private void initUI(Context context) {
		if (imageUrls == null || imageUrls.size() == 0 ) return;

		dotLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		defImgView.setVisibility(View.GONE);
		dotLayout.removeAllViews();

		// 每张图片对应一个圆点
		for (int i = 0; i < imageUrls.size(); i++) {
			SmartImageView mSmartImageView = new SmartImageView(context, 2.0F);
			String img_url = imageUrls.get(i);
			// An empty URL becomes null, so Picasso shows classroom_def instead of rejecting the
			// path.
			if("".equals(img_url))
				img_url = null;
			mSmartImageView.setClickable(true);
			mSmartImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while isClickedPhotoWll is set; GO_PHOTOWALL_BIGPIC clears
					// it 1500 ms later, so rapid taps open the large view once. The whole URL list
					// is passed, not the tapped index.
					if (!(imageUrls == null || imageUrls.size() == 0 || isClickedPhotoWll)) {
						isClickedPhotoWll = true;
						StuApiUtil.largeViewing(context, imageUrls);
						// 延时防止连续触发
						handler2.sendEmptyMessageDelayed(GO_PHOTOWALL_BIGPIC, 1500);
					}
				}
			});
			// fit() waits for the view's size and centerCrop fills it, cropping whatever
			// overflows.
			Picasso.with(context).load(img_url).
					fit().
					centerCrop().
					error(R.drawable.classroom_def).placeholder(R.drawable.classroom_def).
					into(mSmartImageView);
			mSmartImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imageViewsList.add(mSmartImageView);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4;
			params.rightMargin = 4;
			// Each dot starts with no background; onPageSelected gives it the focus or blur
			// drawable.
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		viewPager.setFocusable(true);
		// The adapter serves the views already built in imageViewsList, so its page count is that
		// list's size.
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 填充ViewPager的页面适配器
	 *
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(imageViewsList.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
    	public Object instantiateItem(View arg0, int arg1) {
			// Adds the prebuilt view for the position and returns that same view as the page key,
			// which isViewFromObject compares by identity.
			ImageView imageView = imageViewsList.get(arg1);
			((ViewPager) arg0).addView(imageViewsList.get(arg1));
			return imageViewsList.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * 页面监听器，主要用于控制圆点的效果
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Shadows the outer constant; it records whether the last state change was settling (2) or
		 * dragging (1).
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			// State 0 is idle. If the last change was a drag, landing on the last page jumps to
			// the first and landing on the first jumps to the last. Example with 4 pages: idle at
			// 3 after a drag moves to 0.
			case 0:
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter()
							.getCount() - 1);
				}
				break;
			case 1:
				isAutoPlay = false;
				break;
			case 2:
				isAutoPlay = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
    	public void onPageSelected(int pos) {
			// Stores the page reached by swiping so the scheduler continues from it.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					((View) dotViewsList.get(pos))
							.setBackgroundResource(R.drawable.dot_focus);

				} else {
					((View) dotViewsList.get(i))
							.setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}
	}

	/**
	 * 图片释放
	 */
	private void destoryBitmaps() {
		// Removes the drawable callbacks of the first IMAGE_COUNT image views, so at least that
		// many views must exist.
		ImageView imageView  = null;
		Drawable drawable = null;
		for (int i = 0; i < IMAGE_COUNT; i++) {
		     imageView = imageViewsList.get(i);
		     drawable = imageView.getDrawable();
		     if (drawable != null) {
		    	 //解除drawable对view的引用
		    	 drawable.setCallback(null);
		    }
		}
	}
}
