package cn.lanvevia.stu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.lanvevia.stu.R;

/**
 * 圆形头像：图片按中心裁剪成圆形，可带边框和底色
 */
public class CircleImageView extends ImageView {

	private int mBorderColor = Color.BLACK;
	private int mBorderWidth = 0;
	private int mFillColor = Color.TRANSPARENT;
	private boolean mBorderOverlay = false;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
		mFillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		RectF borderRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float side = Math.min(borderRect.width(), borderRect.height());
		borderRect.set(borderRect.centerX() - side / 2, borderRect.centerY() - side / 2,
				borderRect.centerX() + side / 2, borderRect.centerY() + side / 2);
		float borderRadius = (side - mBorderWidth) / 2;
		RectF drawableRect = new RectF(borderRect);
		if (!mBorderOverlay) {
			drawableRect.inset(mBorderWidth, mBorderWidth);
		}
		float drawableRadius = drawableRect.width() / 2;

		if (mFillColor != Color.TRANSPARENT) {
			mFillPaint.setColor(mFillColor);
			canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, mFillPaint);
		}
		if (bitmap != null) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// 按中心裁剪缩放
			float scale = Math.max(drawableRect.width() / bitmap.getWidth(), drawableRect.height() / bitmap.getHeight());
			mShaderMatrix.setScale(scale, scale);
			mShaderMatrix.postTranslate(drawableRect.centerX() - bitmap.getWidth() * scale / 2,
					drawableRect.centerY() - bitmap.getHeight() * scale / 2);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicWidth(), 2);
		int h = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
