/*
 * ScrollView that lets its first child be pulled past the top or bottom edge, moving it with
 * layout() by half the drag distance, and animates it back on release. originalRect records the
 * child's laid-out position, and dispatchTouchEvent decides on each move whether to scroll or
 * stretch.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 有回弹效果的ScrollView：滚到顶部或底部后继续拖动，内容跟随移动，松手后弹回
 */
public class ReboundScrollView extends ScrollView {
	/** 拖动距离与移动距离之比 */
	private static final float MOVE_FACTOR = 0.5f;
	private static final int ANIM_TIME = 300;

	private View contentView;
	/** 回弹前内容的原始位置 */
	private final Rect originalRect = new Rect();
	private float startY;
	private boolean isMoved = false;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first inflated child is the one the stretch moves; onLayout and the touch code read
		// it.
		contentView = getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
				contentView.getBottom());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isMoved) {
				// 弹回原位
				TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
				anim.setDuration(ANIM_TIME);
				contentView.startAnimation(anim);
				contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
				isMoved = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = (int) (ev.getY() - startY);
			boolean atTop = getScrollY() == 0;
			// The bottom is reached when the visible bottom (height + scrollY) covers the content.
			boolean atBottom = contentView.getHeight() <= getHeight() + getScrollY();
			if ((atTop && deltaY > 0) || (atBottom && deltaY < 0) || isMoved) {
				// Example: dragging 80 px down from the top edge moves the content 40 px.
				int offset = (int) (deltaY * MOVE_FACTOR);
				contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right,
						originalRect.bottom + offset);
				isMoved = offset != 0;
				if (isMoved) {
					// Consuming the move keeps ScrollView from scrolling while the content is
					// stretched.
					return true;
				}
			} else {
				// Resets the start point, so the stretch is measured from where the edge was
				// reached.
				startY = ev.getY();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
