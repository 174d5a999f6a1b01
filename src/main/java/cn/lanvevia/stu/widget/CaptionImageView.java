package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图标按钮：在图片上写出它的 contentDescription（如“关注”“删除”），代码只显示、隐藏这个 ImageView 时，字随它一起显示、隐藏
 */
public class CaptionImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CaptionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, y, mPaint);
		}
	}
}
