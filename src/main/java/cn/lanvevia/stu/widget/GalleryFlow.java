/*
 * Gallery that tilts each child and pushes it back by its distance from the center. Static
 * transformations are enabled, so getChildStaticTransformation computes an angle per child and
 * transformImageBitmap turns that angle into a Camera matrix. The center is cached in
 * onSizeChanged. Every touch asks the ViewPager given to setViewPager not to intercept, so
 * setViewPager must be called before touches arrive.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 3D效果的Gallery(头像墙)：越靠两侧的图片旋转越大、越远
 */
public class GalleryFlow extends Gallery {
	private final Camera mCamera = new Camera();
	/** 最大旋转角度 */
	private int mMaxRotationAngle = 60;
	/** 最大缩放(Z轴距离) */
	private int mMaxZoom = -120;
	/**
	 * Horizontal center of the padded area; it stays 0 until the first onSizeChanged.
	 */
	private int mCoveflowCenter;
	/** 所在的ViewPager，滑动时不让它拦截事件 */
	private ViewPager mViewPager;

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mViewPager.requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mViewPager.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter != mCoveflowCenter && childWidth > 0) {
			// The angle grows with the offset measured in child widths. With width 100, center 240
			// and child center 290, the angle is (240 - 290) / 100 * 60 = -30; a full child width
			// away reaches the +/-60 cap.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = rotationAngle < 0 ? -mMaxRotationAngle : mMaxRotationAngle;
			}
		}
		transformImageBitmap(child, t, rotationAngle);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		// save and restore stop the shared camera's translations and rotation from piling up
		// across children.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);
		// 离中间越远，Z轴越远(显得越小)
		mCamera.translate(0.0f, 0.0f, 100.0f);
		if (rotation < mMaxRotationAngle) {
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Rotates about half the layout-param width and height, which is the child's center only
		// when those params hold pixel sizes.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}
}
