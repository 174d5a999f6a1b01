/*
 * Shows up to nine images in a grid of square cells, loading each path into an ImageView with
 * Picasso. setImagesPathData sets the child count, columns and rows. onMeasure and onLayout then
 * size each cell from a fixed three-column split of the inner width, so cells have the same size
 * whatever the count.
 */
package com.pridalin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 九宫格图片布局：最多9张，4张时排成2×2，其余每行3张；没有图片时隐藏
 */
public class NineGridlayout extends ViewGroup {
	/** 最多显示的图片数 */
	private static final int MAX_COUNT = 9;
	/** 图片间距(dp) */
	private static final int GAP_DP = 4;

	private final int gap;
	private int columns;
	private int rows;

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the dp gap to pixels, truncating. At density 2 this gives 8 px.
		gap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
	}

	/** 设置要显示的图片地址，null或空表示没有图片 */
	public void setImagesPathData(List<String> paths) {
		if (paths == null || paths.isEmpty()) {
			removeAllViews();
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		int count = Math.min(paths.size(), MAX_COUNT);
		// For example, 1 image gives 1 column and 1 row, 4 give 2 by 2, 5 give 3 columns and
		// (5+2)/3 = 2 rows, and 9 give 3 by 3.
		columns = count == 4 ? 2 : Math.min(count, 3);
		rows = (count + columns - 1) / columns;
		// 复用已有的ImageView
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < count) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(iv);
		}
		for (int i = 0; i < count; i++) {
			String path = paths.get(i);
			// Only the first count paths are loaded. Any beyond nine are ignored.
			Picasso.with(getContext()).load("".equals(path) ? null : path).into((ImageView) getChildAt(i));
		}
		requestLayout();
	}

	/** 每格的边长：按3列计算，使不同张数的格子一样大 */
	private int cellSize(int width) {
		// With an inner width of 300 and an 8 px gap, each cell is (300-16)/3 = 94.
		return (width - gap * 2) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width - getPaddingLeft() - getPaddingRight());
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// Two rows of 94 with an 8 px gap give 196, plus vertical padding. With no children the
		// height is 0.
		int height = getChildCount() == 0 ? 0 : rows * cell + (rows - 1) * gap;
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
		for (int i = 0; i < getChildCount(); i++) {
			// With 2 columns, image 3 lands in row 1, column 1, one cell plus gap (102 px for a 94
			// px cell) from the left padding.
			int row = i / columns;
			int col = i % columns;
			int left = getPaddingLeft() + col * (cell + gap);
			int top = getPaddingTop() + row * (cell + gap);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
