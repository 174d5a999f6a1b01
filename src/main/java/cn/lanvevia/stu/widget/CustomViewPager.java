/*
 * Makes a ViewPager wrap its height: after a normal measure it adds the first child's measured
 * height, the current page fragment's natural height and 50dp, then measures again with that sum
 * as an AT_MOST limit. There must be a child at index 0, and the adapter's instantiateItem must
 * return a Fragment.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CustomViewPager extends ViewPager{
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // AT_MOST is what the parent passes for wrap_content, so this flags that the pager may
        // size itself.
        boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
        
        View currentTabView = getChildAt(0);
        
        int width = getMeasuredWidth();
        int tabHeight = currentTabView.getMeasuredHeight();
        
        // When wrapping, the second pass pins the width to the width found by the first pass;
        // otherwise the parent's width spec is passed on unchanged.
        int tabSpec = widthMeasureSpec;
        if(wrapHeight) {
        	tabSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        
        // A page object that is not a Fragment makes this cast throw ClassCastException.
        Fragment fragment = (Fragment) this.getAdapter().instantiateItem(this, this.getCurrentItem());
        int fragmentHeight = measureFragment(fragment.getView());
        
        // 高度 = 第一个子View + 当前Fragment + 50dp
        int fragHeight = fragmentHeight + tabHeight + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        
        // Example: fragment 300px, first child 100px, and 50dp at density 2 is 100px, so the
        // height limit is 500px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(fragHeight, MeasureSpec.AT_MOST);

        super.onMeasure(tabSpec, heightMeasureSpec);
    }

	/**
	 * 测量Fragment高度
	 */
    public int measureFragment(View view) {
        if (view == null)
            return 0;

        // A spec of 0 is UNSPECIFIED with size 0, so the view reports its natural height with no
        // constraint.
        view.measure(0, 0);
        int h = view.getMeasuredHeight();
        return h;
    }
}
