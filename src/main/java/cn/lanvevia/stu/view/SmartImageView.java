package cn.lanvevia.stu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比显示的图片：高度 = 宽度 / ratio（布局中的没有 ratio，按普通 ImageView 测量）
 */
public class SmartImageView extends ImageView {

	private float ratio;

	public SmartImageView(Context context, float ratio) {
		super(context);
		this.ratio = ratio;
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width / ratio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
