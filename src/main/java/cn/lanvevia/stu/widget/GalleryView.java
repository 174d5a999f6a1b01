/*
 * Gallery for a carousel that moves exactly one item per fling. onFling maps the swipe direction
 * to a D-pad key, and onKeyDown jumps straight to the neighbouring item with setSelection.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播用的Gallery：每次滑动只翻一张
 */
public class GalleryView extends Gallery {

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按滑动方向翻到上一张或下一张
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 左右键直接翻到相邻一张（不用Gallery的滚动动画）
		int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
		int next = getSelectedItemPosition() + step;
		// Other keys, and moves past either end of the list, fall back to Gallery's own key
		// handling.
		if (step == 0 || next < 0 || next >= getCount()) {
			return super.onKeyDown(keyCode, event);
		}
		setSelection(next);
		return true;
	}
}
