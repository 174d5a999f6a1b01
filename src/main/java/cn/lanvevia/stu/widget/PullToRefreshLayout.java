/*
 * Wraps one child view that implements Pullable so the user can drag it down past a header to
 * trigger a refresh, or up past a footer to load more. onFinishInflate adds the header and footer
 * around that child. dispatchTouchEvent turns finger movement into the offsets pullDownY and
 * pullUpY and moves between the state constants, and onLayout places the three views by those
 * offsets. Releasing past refreshDist or loadmoreDist calls onRefresh or onLoadMore, and the owner
 * must then call refreshFinish or loadmoreFinish; these show a result for one second before
 * backHandler resets the offsets and state. With notifyHeader set, the listener is also told to
 * hide or show an outer title bar and is given the child's scroll position for its transparency.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;

/**
 * 自定义的下拉刷新、上拉加载布局，子控件为实现了Pullable的View；
 * 头部(refresh_head)和底部(load_more)由本布局加在它的上下
 */
public class PullToRefreshLayout extends RelativeLayout {
	// 状态
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	/**
	 * While in DONE all dragging is ignored until backHandler returns to INIT; changeState has no
	 * case for it, so the views keep what refreshFinish or loadmoreFinish set.
	 */
	public static final int DONE = 5;
	/** 拖动距离与移动距离之比 */
	private static final float RADIO = 2f;
	/** 结果显示的时间 */
	private static final int RESULT_SHOW_TIME = 1000;

	private int state = INIT;
	private OnRefreshListener mListener;
	/** 是否可以上拉加载 */
	private boolean canLoadMore = true;
	/** 是否通知外层隐藏标题栏和调整透明度 */
	private boolean notifyHeader = false;

	/**
	 * Y of the previous touch event; each move is measured from here, so dy is the step since the
	 * last event, not since the finger went down.
	 */
	private float lastY;
	/** 下拉的距离(正)，上拉的距离(负) */
	private float pullDownY = 0;
	private float pullUpY = 0;
	/**
	 * Starting values only; the first onLayout replaces them with the measured heights of the
	 * header's and footer's first child.
	 */
	private float refreshDist = 200;
	private float loadmoreDist = 200;

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private View refreshStateImageView;
	private TextView refreshStateTextView;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private View loadStateImageView;
	private TextView loadStateTextView;

	/**
	 * The layout's child from XML, captured before the header and footer are added; it is cast to
	 * Pullable on every move.
	 */
	private View pullableView;
	/**
	 * Set by the first onLayout so the trigger distances are measured only once.
	 */
	private boolean isLayout = false;
	/**
	 * True while the outer title bar has been told to hide; it keeps each hiddenHeader(true)
	 * paired with one hiddenHeader(false).
	 */
	private boolean headerHidden = false;

	/**
	 * Runs on the main thread, either at once when the finger is released short of a trigger or
	 * one second after a finish call. It resets state and offsets, shows the title bar again if it
	 * was hidden, and requests a layout so the header and footer move back out of view.
	 */
	private final Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			changeState(INIT);
			pullDownY = 0;
			pullUpY = 0;
			if (notifyHeader && headerHidden && mListener != null) {
				headerHidden = false;
				mListener.hiddenHeader(PullToRefreshLayout.this, false);
			}
			requestLayout();
		}
	};

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

		/** 下拉时隐藏(true)、收回后显示(false)外层的标题栏 */
		void hiddenHeader(PullToRefreshLayout pullToRefreshLayout, boolean hiddenFlg);

		/** 内容滚动时更新标题栏透明度 */
		void updateBarAlpha(float willScrollY);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param canLoadMore 是否可以上拉加载
	 * @param notifyHeader 是否回调hiddenHeader和updateBarAlpha
	 */
	public void setOnRefreshListener(OnRefreshListener listener, boolean canLoadMore, boolean notifyHeader) {
		mListener = listener;
		this.canLoadMore = canLoadMore;
		this.notifyHeader = notifyHeader;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the addView calls below: at this point the XML child is index 0, and if
		// it does not implement Pullable the first move throws ClassCastException.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		// Index 0 puts the header first among the children; the footer is appended last.
		addView(refreshView, 0);
		addView(loadmoreView);
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		// Sets the starting texts, rotations and visibility of both header and footer.
		changeState(INIT);
	}

	/**
	 * INIT resets both sides; each other case changes only the side it names.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.setRotation(0);
			pullView.setVisibility(View.VISIBLE);
			refreshingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.setRotation(0);
			pullUpView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			pullView.setRotation(180);
			break;
		case REFRESHING:
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.setRotation(180);
			break;
		case LOADING:
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadStateTextView.setText(R.string.loading);
			break;
		}
	}

	/** 刷新结束(调用处都传0：成功) */
	public void refreshFinish(int refreshResult) {
		// Swaps the spinner for the success icon and text, then enters DONE so drags are ignored;
		// after RESULT_SHOW_TIME (1000 ms) backHandler collapses the header.
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		refreshStateTextView.setText(R.string.refresh_succeed);
		refreshStateImageView.setBackgroundResource(R.drawable.refresh_succeed);
		changeState(DONE);
		backHandler.sendEmptyMessageDelayed(0, RESULT_SHOW_TIME);
	}

	/** 加载结束(调用处都传0：成功) */
	public void loadmoreFinish(int refreshResult) {
		// Same sequence as refreshFinish, applied to the footer.
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		loadStateTextView.setText(R.string.load_succeed);
		loadStateImageView.setBackgroundResource(R.drawable.load_succeed);
		changeState(DONE);
		backHandler.sendEmptyMessageDelayed(0, RESULT_SHOW_TIME);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The step is halved by RADIO, so a 60 px finger move adds 30 px of offset.
			float dy = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			Pullable pullable = (Pullable) pullableView;
			// Offsets do not change while a refresh or load runs or a result is shown, so the
			// header stays at refreshDist.
			if (state != REFRESHING && state != LOADING && state != DONE) {
				// A pull down starts only when no pull up is active, the finger moves down and the
				// child can be pulled down; once started it continues while pullDownY is positive,
				// even if the finger moves back up.
				if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
					// 下拉
					pullDownY = Math.max(0, pullDownY + dy);
					if (notifyHeader && !headerHidden && pullDownY > 0 && mListener != null) {
						headerHidden = true;
						mListener.hiddenHeader(this, true);
					}
					// Runs on every move, so crossing refreshDist switches between INIT and
					// RELEASE_TO_REFRESH in both directions.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
					requestLayout();
					// Returning true keeps the move from the child so it does not scroll while the
					// header is pulled; once the offset is back to 0, the event goes on to the
					// child.
					if (pullDownY > 0) {
						return true;
					}
				} else if (canLoadMore && (pullUpY < 0 || (dy < 0 && pullable.canPullUp()))) {
					// 上拉
					pullUpY = Math.min(0, pullUpY + dy);
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
					requestLayout();
					if (pullUpY < 0) {
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release or cancel past the trigger, pullDownY snaps to refreshDist, so exactly
			// the header's content shows while refreshing.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				pullDownY = refreshDist;
				requestLayout();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				pullUpY = -loadmoreDist;
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY > 0 || pullUpY < 0 || headerHidden)) {
				// 未拉到位，收回（拉回到原处时也要让标题栏重新显示）
				backHandler.sendEmptyMessage(0);
			}
			break;
		}
		// Unless a pull step above returned early, every event reaches the normal dispatch, so the
		// child still gets down, up and ordinary moves.
		boolean handled = super.dispatchTouchEvent(ev);
		// Down events are skipped; every other event reports the child's scroll position after the
		// child has handled it.
		if (notifyHeader && mListener != null && ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			mListener.updateBarAlpha(pullableView.getScrollY());
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Measured only on the first layout, so later changes in header or footer size do not
		// change the trigger distances.
		if (!isLayout) {
			isLayout = true;
			refreshDist = ((android.view.ViewGroup) refreshView).getChildAt(0).getMeasuredHeight();
			loadmoreDist = ((android.view.ViewGroup) loadmoreView).getChildAt(0).getMeasuredHeight();
		}
		// The offset moves all three views together: at offset 120 the header ends at y 120, the
		// child starts at 120, and the footer follows the child. A negative offset shifts them up
		// and shows the footer.
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
		loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), loadmoreView.getMeasuredWidth(),
				offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
	}
}
