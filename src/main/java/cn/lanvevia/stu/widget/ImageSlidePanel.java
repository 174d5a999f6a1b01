/*
 * Stacks views so that viewList[0] is the top card. arrangeViews shrinks and lowers the layers
 * beneath it. flyOut animates the top card away, then moves it to the bottom of both viewList and
 * the child order. Touch handling drags the top card horizontally. isAnimating blocks clicks and
 * touches until the animation-end callback has rearranged the stack, and a stack of fewer than two
 * cards cannot move.
 */
package cn.lanvevia.stu.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册滑动面板：图片叠在一起，最上面一张可左右拖动，拖出(或点击两侧)后移到最底下，露出下一张
 */
public class ImageSlidePanel extends FrameLayout {
	/** 下层图片依次缩小的比例 */
	private static final float SCALE_STEP = 0.05f;
	/** 下层图片依次下移的距离(px) */
	private static final int OFFSET_STEP = 12;
	/** 同时露出的层数 */
	private static final int VISIBLE_COUNT = 3;
	/**
	 * Animation length in milliseconds, for both flying out and snapping back.
	 */
	private static final int ANIM_TIME = 250;

	/**
	 * Holds the top card first; the child order is the reverse, since later children draw on top.
	 */
	private final List<View> viewList = new ArrayList<View>();
	private final int mTouchSlop;
	/** 所在的ViewPager，拖动时不让它拦截事件 */
	private ViewPager mViewPager;
	private float downX, downY;
	private boolean isDragging = false;
	private boolean isAnimating = false;

	public ImageSlidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	/** 添加一张图片(放在已有图片的下面)，全部添加后调用initViewList */
	public void addChildView(View view) {
		// Index 0 puts each new view under the earlier ones, so the first view added ends up on
		// top.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 按添加顺序建立图片集合：第一张在最上面 */
	public void initViewList() {
		viewList.clear();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			viewList.add(getChildAt(i));
		}
		arrangeViews();
	}

	/** 按在集合中的位置设置各层的缩放和位置，只露出前几层 */
	private void arrangeViews() {
		for (int i = 0; i < viewList.size(); i++) {
			View v = viewList.get(i);
			// Layers from the third down share the third layer's look: scale 1, 0.95, 0.90 and Y
			// offset 0, 12, 24 px. Cards past VISIBLE_COUNT are hidden.
			int level = Math.min(i, VISIBLE_COUNT - 1);
			// Undoes what flyOut and dragging changed, so a card returning from the top shows
			// normally at the bottom.
			v.setTranslationX(0);
			v.setAlpha(1f);
			v.setScaleX(1f - SCALE_STEP * level);
			v.setScaleY(1f - SCALE_STEP * level);
			v.setTranslationY(OFFSET_STEP * level);
			v.setVisibility(i < VISIBLE_COUNT ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 点击两侧透明区域时移走最上面一张
	 * 
	 * @param dir -1向左移出，1向右移出，0原地淡出
	 */
	public void onClickFade(int dir) {
		if (viewList.size() < 2 || isAnimating) {
			return;
		}
		flyOut(dir);
	}

	/** 把最上面一张向dir方向移出并淡出，然后放到最底下 */
	private void flyOut(int dir) {
		final View top = viewList.get(0);
		// Set before the animation starts, so onInterceptTouchEvent, onTouchEvent and onClickFade
		// ignore input until onAnimationEnd clears it.
		isAnimating = true;
		top.animate().translationX(dir * getWidth()).alpha(0f).setDuration(ANIM_TIME)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Clearing the listener keeps it from firing again on later animations of
						// the same view, such as a snap back.
						top.animate().setListener(null);
						viewList.remove(top);
						viewList.add(top);
						// 移到最底层
						removeView(top);
						addView(top, 0);
						arrangeViews();
						isAnimating = false;
					}
				}).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewList.size() < 2 || isAnimating) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isDragging = false;
			// Asked on every down press, so the ViewPager does not take a horizontal drag as a
			// page swipe.
			mViewPager.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Intercepts only a mostly horizontal move past the touch slop; taps and vertical
			// moves still reach the child.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - downY)) {
				isDragging = true;
			}
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (viewList.size() < 2 || isAnimating) {
			return false;
		}
		View top = viewList.get(0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			top.setTranslationX(ev.getX() - downX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			float moved = top.getTranslationX();
			// Example: at width 900 a drag past 300 px either way flies the card out, and shorter
			// drags animate back to 0.
			if (Math.abs(moved) > getWidth() / 3) {
				flyOut(moved > 0 ? 1 : -1);
			} else {
				top.animate().translationX(0).setDuration(ANIM_TIME).start();
			}
			return true;
		}
		return false;
	}
}
