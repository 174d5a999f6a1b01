/*
 * Lets a rightward swipe drag the parent view by scrolling it. On release the parent either
 * scrolls back to 0 or keeps scrolling out and then calls the finish listener. onTouch serves this
 * layout and any view passed to setTouchView, and a Scroller driven from computeScroll animates
 * the release. mParentView and viewWidth come from onLayout, so the layout must have been laid out
 * before a swipe.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 向右滑动关闭界面的布局：滑过一半宽度后整个界面移出并回调OnSildingFinishListener
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	/** 跟随滑动的父布局 */
	private ViewGroup mParentView;
	private final int mTouchSlop;
	private final Scroller mScroller;
	/**
	 * Raw screen coordinates: the down point and the X of the previous move.
	 */
	private int downX, downY, tempX;
	private int viewWidth;
	private boolean isSilding;
	private boolean isFinish;
	private OnSildingFinishListener onSildingFinishListener;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			mParentView = (ViewGroup) this.getParent();
			viewWidth = this.getWidth();
		}
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/** 设置接收滑动手势的View */
	public void setTouchView(View touchView) {
		touchView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates stay stable while the parent scrolls under the finger.
			downX = tempX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			int deltaX = tempX - moveX;
			tempX = moveX;
			// Sliding starts only after a mostly horizontal rightward move beyond the touch slop.
			if (moveX - downX > mTouchSlop && Math.abs((int) event.getRawY() - downY) < mTouchSlop) {
				isSilding = true;
			}
			if (moveX - downX >= 0 && isSilding) {
				// deltaX is negative for a rightward move, so the parent scrolls negative and its
				// content moves right. Nothing moves while the finger is left of the down point.
				mParentView.scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			isSilding = false;
			// Example: at width 1080 the layout finishes once scrollX is -540 or less.
			if (mParentView.getScrollX() <= -viewWidth / 2) {
				isFinish = true;
				scrollRight();
			} else {
				scrollOrigin();
				isFinish = false;
			}
			break;
		}
		// 让子控件仍能收到点击
		return v == this || isSilding;
	}

	/** 滑出界面 */
	private void scrollRight() {
		// Example: scrollX -600 and width 1080 give delta 480, scrolling by -479 to -1079 over 480
		// ms.
		final int delta = (viewWidth + mParentView.getScrollX());
		mScroller.startScroll(mParentView.getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
		postInvalidate();
	}

	/** 滑回原位 */
	private void scrollOrigin() {
		int delta = mParentView.getScrollX();
		// The duration in ms equals the distance in px.
		mScroller.startScroll(mParentView.getScrollX(), 0, -delta, 0, Math.abs(delta));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mParentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			// The listener must be set before a finishing swipe. It fires when the scroller
			// finishes while isFinish is set.
			if (mScroller.isFinished() && isFinish) {
				onSildingFinishListener.onSildingFinish();
			}
		}
	}
}
