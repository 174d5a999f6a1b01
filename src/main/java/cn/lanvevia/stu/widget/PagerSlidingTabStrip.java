/*
 * Horizontal tab strip for a ViewPager. setViewPager builds one clickable TextView per adapter
 * page in tabsContainer, and the page-change callbacks update the selected text color, scroll the
 * strip and move an indicator drawn in onDraw. setViewPager does not register the strip as a
 * listener, so the host must forward the events. currentPosition and currentPositionOffset drive
 * the indicator, while selectedPosition drives the text colors.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标题来自适配器的getPageTitle，下方指示条随页面滑动，选中标签的文字变色。
 * 页面切换的事件由宿主转给onPageScrolled/onPageSelected/onPageScrollStateChanged
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Only child of the scroll view; it holds the tabs in page order, so child index equals page
	 * index.
	 */
	private final LinearLayout tabsContainer;
	private final LinearLayout.LayoutParams defaultTabLayoutParams;
	/**
	 * Width 0 with weight 1 splits the width equally between the tabs.
	 */
	private final LinearLayout.LayoutParams expandedTabLayoutParams;
	private ViewPager pager;

	private int tabCount;
	private int currentPosition = 0;
	private int selectedPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, taken from
	 * onPageScrolled.
	 */
	private float currentPositionOffset = 0f;

	private final Paint rectPaint;
	private final Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int checkedTextColor = 0xFF666666;
	private int tabTextColor = 0xFF666666;
	private boolean shouldExpand = false;
	/**
	 * This size and those below are in dp (the text size in sp) until the constructor converts
	 * them to px.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPadding = 24;
	private int dividerWidth = 1;
	private int tabTextSize = 12;
	/**
	 * Last value passed to scrollTo, kept so that repeated scrolls to the same place are skipped.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width when the tabs are narrower, so expanded
		// tabs can fill it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; the indicator, underline and dividers need it to
		// run.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	}

	/** 绑定ViewPager并按适配器的页数生成标签；页面事件由宿主转来 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Requires setViewPager with an adapter first. A null page title shows as the text "null"
		// through String.valueOf.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTextTab(i, String.valueOf(pager.getAdapter().getPageTitle(i)));
		}
		// Both positions start from the pager's current page, so the indicator and the colors
		// match before any event arrives.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A page selected here reaches the strip only through the forwarded callbacks.
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			// Reapplying the params lets a setShouldExpand change reach existing tabs; all tabs
			// share the same two params objects.
			v.setLayoutParams(shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTextColor(i == selectedPosition ? checkedTextColor : tabTextColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Subtracting scrollOffset keeps part of the previous tab in view; only the first position
		// with no offset scrolls to its exact left edge. Example: tab left 300, offset 40 and
		// scrollOffset 104 px give scrollX 236.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		// 指示条
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Blends linearly toward the next tab. Offset 0.25 between a tab at 0-100 and one at
			// 100-250 gives an indicator from 25 to 137.5.
			lineLeft = (currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft);
			lineRight = (currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight);
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		// 底线
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		// 分隔线
		dividerPaint.setColor(dividerColor);
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			// A divider sits at the right edge of every tab except the last, inset by
			// dividerPadding at top and bottom.
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentPositionOffset = positionOffset;
		// Turns the page offset into pixels of the current tab's width, so the strip follows the
		// swipe.
		scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// When scrolling settles, the strip snaps to the settled page with no offset.
			scrollToChild(pager.getCurrentItem(), 0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectedPosition = position;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Only requests a new layout; existing tabs get the new params at the next
		// updateTabStyles.
		requestLayout();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	/** 选中标签的文字颜色 */
	public void setCheckedTextColorResource(int resId) {
		this.checkedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}
}
