/*
 * Centers a left compound drawable together with its text by shifting the whole draw sideways;
 * without a left drawable the view draws normally.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标和文字一起居中显示的TextView
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft != null) {
			// 图标宽 + 间距 + 文字宽，整体平移到中间
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = textWidth + getCompoundDrawablePadding() + drawableLeft.getBounds().width();
			canvas.save();
			// Example: width 300, left padding 10, text 100, drawable 24 and gap 8 give a body of
			// 132 and a shift of (300 - 132) / 2 - 10 = 74, assuming the content starts at the
			// left padding.
			canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
			super.onDraw(canvas);
			canvas.restore();
			return;
		}
		super.onDraw(canvas);
	}
}
