/*
 * Stacks a header LoadingLayout, a FrameLayout holding the subclass's scrollable view, and a
 * footer in a vertical LinearLayout, and hides the header and footer with negative padding.
 * onInterceptTouchEvent turns a vertical move past the touch slop at a list edge into a drag.
 * onTouchEvent then feeds each move to pullEvent, which scrolls the whole layout and moves mState
 * between reset, pull and release. A release in the release state with a listener set enters
 * refreshing: the header or footer is held open and the listener is called. onRefreshComplete
 * animates back to zero.
 */
package cn.lanvevia.stu.widget.refreash;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.lanvevia.stu.R;

/**
 * 下拉刷新/上拉加载的基类：头部和底部的LoadingLayout放在可刷新控件的上下两侧，拖动时整体滚动
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拖动距离与滚动距离之比 */
	static final float FRICTION = 2.0f;
	/**
	 * Length of every animated scroll, both back to zero and to the held-open refreshing position.
	 */
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean showHeader() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	/** 下拉和上拉的回调 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The values mState takes. Only setState changes it, and each change updates the matching
	 * LoadingLayout.
	 */
	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	/** 当前拖动的方向：PULL_DOWN_TO_REFRESH或PULL_UP_TO_REFRESH */
	private Mode mCurrentMode;
	private int mState = STATE_RESET;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private final int mTouchSlop;
	/**
	 * mInitialMotionY is set on ACTION_DOWN and is never moved by a drag. pullEvent measures from
	 * it, so the distance moved before the slop was passed also counts.
	 */
	private float mInitialMotionY, mLastMotionY, mLastMotionX;
	private boolean mIsBeingDragged = false;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 模式由布局的ptrMode给出，缺省只下拉刷新
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The attribute value is used as an index into Mode's declaration order: 0 is pull down, 1
		// is pull up, 2 is both. A value outside 0..2 throws.
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 0)];
		a.recycle();

		// Both loading layouts must exist before updateUIForMode runs at the end of the
		// constructor, since it adds and measures them.
		mHeaderLayout = new LoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH);
		mFooterLayout = new LoadingLayout(context, Mode.PULL_UP_TO_REFRESH);
		mRefreshableView = createRefreshableView(context, attrs);

		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// super.addView is called with index -1, so the wrapper is appended. Height 0 with weight
		// 1 lets it take whatever height the header and footer leave.
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		updateUIForMode();
	}

	/** 生成被包裹的可刷新控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已滚动到顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 是否已滚动到底部，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 头部(或底部)滚动距离变化时调用，value为负表示下拉 */
	protected void onHeaderScroll(int value) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * The views are rebuilt only when the mode actually changes.
	 */
	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** 刷新结束，收起头部或底部 */
	public final void onRefreshComplete() {
		// Outside a refresh this does nothing, so it cannot cut off a drag in progress.
		if (isRefreshing()) {
			setState(STATE_RESET);
		}
	}

	/** 按模式加上或去掉头部、底部，并用负的padding把它们藏起来 */
	private void updateUIForMode() {
		// Both views are removed before being re-added, so repeated calls never add them twice.
		// The header goes in at index 0 and the footer at the end.
		if (mHeaderLayout.getParent() == this) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeader()) {
			super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		if (mFooterLayout.getParent() == this) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooter()) {
			super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		refreshLoadingViewsSize();
		// For BOTH, the direction starts as pull down. onInterceptTouchEvent picks the real one
		// when a drag begins.
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_DOWN_TO_REFRESH;
	}

	/**
	 * With a header content size of 60, the top padding becomes -60. The header then sits just
	 * above the visible area until the layout scrolls to -60.
	 */
	private void refreshLoadingViewsSize() {
		int top = mMode.showHeader() ? -mHeaderLayout.getContentSize() : 0;
		int bottom = mMode.showFooter() ? -mFooterLayout.getContentSize() : 0;
		setPadding(0, top, 0, bottom);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Lifting or cancelling always ends a drag and leaves the event to the children.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag is on, every later event in the gesture is taken from the children.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Start positions are recorded only when the list is at an edge. Otherwise a later
			// move is measured from stale values.
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshing()) {
				// 刷新中可以继续滚动列表
				return false;
			}
			if (isReadyForPull()) {
				final float y = event.getY(), x = event.getX();
				final float diff = y - mLastMotionY;
				final float absDiff = Math.abs(diff);
				// The move must exceed the slop and be more vertical than horizontal. For example,
				// slop 8, dy +12 and dx 5 passes, and a positive dy means the finger moves down,
				// which checks the header side.
				if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
					if (mMode.showHeader() && diff >= 1f && isReadyForPullStart()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						if (mMode == Mode.BOTH) {
							mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
						}
					} else if (mMode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						if (mMode == Mode.BOTH) {
							mCurrentMode = Mode.PULL_UP_TO_REFRESH;
						}
					}
				}
			}
			break;
		}
		// Returning true from the first qualifying move routes the rest of the gesture to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// During a refresh the layout consumes nothing, so the list keeps scrolling normally.
		if (isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down that no child took arrives here. Claiming it when at an edge makes the
			// following moves come here too.
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// The listener check guards the refreshing state, which calls the listener
				// unconditionally. Without a listener, any release just animates back.
				if (mState == STATE_RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
					setState(STATE_REFRESHING);
					return true;
				}
				setState(STATE_RESET);
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isReadyForPull() {
		return (mMode.showHeader() && isReadyForPullStart()) || (mMode.showFooter() && isReadyForPullEnd());
	}

	/** 拖动中：按拖动距离滚动头部，并切换“下拉刷新”/“松开刷新” */
	private void pullEvent() {
		final int newScrollValue;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_UP_TO_REFRESH) {
			// The value is clamped to one side and halved by FRICTION. Pull up from 800 to 680
			// gives 120/2 = 60. Pull down from 300 to 500 gives -200/2 = -100.
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mFooterLayout.getContentSize();
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mHeaderLayout.getContentSize();
		}
		setHeaderScroll(newScrollValue);
		// With a header of 60, a scroll of -100 exceeds it and switches to release. A scroll of
		// -40 stays in pull.
		if (newScrollValue != 0) {
			// 拉出的距离超过头部高度时松开即刷新
			if (itemDimension >= Math.abs(newScrollValue)) {
				if (mState != STATE_PULL_TO_REFRESH) {
					setState(STATE_PULL_TO_REFRESH);
				}
			} else if (mState != STATE_RELEASE_TO_REFRESH) {
				setState(STATE_RELEASE_TO_REFRESH);
			}
		}
	}

	private void setState(int state) {
		mState = state;
		// The layout is chosen by the direction of the current drag, so only that one shows pull,
		// release or refreshing.
		LoadingLayout layout = mCurrentMode == Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
		switch (state) {
		case STATE_RESET:
			// Reset clears both layouts whichever side was used, then animates back to 0.
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0);
			break;
		case STATE_PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case STATE_RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		case STATE_REFRESHING:
			layout.refreshing();
			// The scroll stops exactly at the content size, so the whole header or footer stays
			// visible while the listener works.
			if (mCurrentMode == Mode.PULL_UP_TO_REFRESH) {
				smoothScrollTo(mFooterLayout.getContentSize());
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				smoothScrollTo(-mHeaderLayout.getContentSize());
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
			break;
		}
	}

	/**
	 * Every scroll change, dragged or animated, goes through here, so subclasses see each value
	 * via onHeaderScroll.
	 */
	protected final void setHeaderScroll(int value) {
		scrollTo(0, value);
		onHeaderScroll(value);
	}

	private void smoothScrollTo(int scrollValue) {
		// Cancelling first keeps two animations from scrolling at once.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		// No animation runs when already at the target, but the hook still gets the value.
		if (getScrollY() == scrollValue) {
			onHeaderScroll(scrollValue);
			return;
		}
		// The animation runs from the current scroll to the target, and each frame goes through
		// setHeaderScroll.
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}
}
