/*
 * Draws the view's drawable cropped to a circle. onDraw turns the drawable into a bitmap through
 * getBitmap, scales it so its shorter side fills the circle's diameter, centers it in the padded
 * area and paints a circle with a bitmap shader. Nothing is drawn when there is no drawable.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪成圆形
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw; only its shader is replaced each time.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float radius = Math.min(rect.width(), rect.height()) / 2;
		// CLAMP would repeat edge pixels, but the scale below makes the bitmap cover the whole
		// circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 按中心裁剪缩放
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 100x100 area and a 200x100 bitmap give radius 50, scale 100 / 100 = 1 and
		// translation (50 - 100, 50 - 50) = (-50, 0), so the middle 100 px of the width fill the
		// circle.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2,
				rect.centerY() - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(rect.centerX(), rect.centerY(), radius, mBitmapPaint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Any non-bitmap drawable is rendered into a new ARGB bitmap on each call. A ColorDrawable
		// fills 2x2, and others use their intrinsic size floored at 2, so a size of -1 (no
		// intrinsic size) still gives a valid bitmap.
		int w = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicWidth(), 2);
		int h = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
