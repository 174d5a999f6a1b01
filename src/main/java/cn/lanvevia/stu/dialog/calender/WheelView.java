/*
 * Draws a vertical picker of adapter strings with the selected one centred, and turns vertical
 * drags into selection changes. Drags change the selection through setCurrentItem, which notifies
 * listeners only when the index actually moves. onTouchEvent accumulates finger travel in
 * scrollingOffset and steps the selection every half item, while onDraw shifts all rows by that
 * same offset so the text follows the finger. In cyclic mode indices wrap in both setCurrentItem
 * and getTextItem.
 */
package cn.lanvevia.stu.dialog.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.lanvevia.stu.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖向显示若干项，中间一项为当前选中项，上下拖动切换。
 * 数据来自 WheelAdapter，选中项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 每项的高度 (dp) */
	private static final int ITEM_HEIGHT_DP = 36;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private int itemHeight;
	private Paint itemPaint;
	private Paint valuePaint;
	private Drawable centerDrawable;
	private Drawable bgDrawable;

	// 拖动
	private float lastTouchY;
	/**
	 * Drag shift in pixels, positive downward; onTouchEvent keeps it near zero by stepping items,
	 * and down, up and cancel reset it to 0.
	 */
	private float scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (ITEM_HEIGHT_DP * density);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextSize(16 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextSize(18 * density);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		bgDrawable = context.getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// With 4 items and currentItem 6 the selection becomes 3, and an empty adapter gives 0;
		// listeners are not told about this change.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；循环模式下越界的序号绕回，否则越界不处理
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Listeners run before the redraw is requested, and a call with the current index reaches
		// neither.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// AT_MOST and EXACTLY both take the spec width as is; only an unbounded width falls back
		// to two item heights. Height is five rows unless the parent fixes it exactly.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = itemHeight * 2;
		}
		int height = itemHeight * VISIBLE_ITEMS;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	/** 第 index 项的文字；非循环模式下越界返回 null */
	private String getTextItem(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			// With 10 items, -2 becomes 8 and 12 becomes 2; outside cyclic mode the returned null
			// makes onDraw skip that row.
			while (index < 0) {
				index += count;
			}
			index %= count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		bgDrawable.setBounds(0, 0, width, height);
		bgDrawable.draw(canvas);

		int centerTop = height / 2 - itemHeight / 2;
		centerDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
		centerDrawable.draw(canvas);

		// half is 3, so seven rows are drawn: the extra row at each end fills the gap left when
		// scrollingOffset shifts everything.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float itemCenter = height / 2f + i * itemHeight + scrollingOffset;
			Paint paint = i == 0 ? valuePaint : itemPaint;
			if (i == 0 && label != null) {
				text = text + label;
			}
			// Subtracting the mean of ascent and descent centres the glyphs vertically on
			// itemCenter instead of placing their baseline on it.
			canvas.drawText(text, width / 2f, itemCenter - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				scrollingOffset = 0;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// With 72 px items, a 50 px downward drag passes 36, so the offset becomes -22 and
				// the previous item is selected. At either end of a non-cyclic wheel the loops
				// stop, and the growing offset only slides the drawing until release.
				scrollingOffset += event.getY() - lastTouchY;
				lastTouchY = event.getY();
				// 拖过一项的高度即切换一项
				while (scrollingOffset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
					scrollingOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (scrollingOffset < -itemHeight / 2f
						&& (isCyclic || currentItem < adapter.getItemsCount() - 1)) {
					scrollingOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollingOffset = 0;
				invalidate();
				break;
		}
		// Consuming every event, down included, keeps the later move and up events coming to this
		// view.
		return true;
	}
}
