/*
 * List adapter base that plays a caller-supplied animation on rows handed out while the user
 * scrolls toward later items. bindView installs a scroll listener that tracks the first visible
 * row's index and top edge to set isScrollDown. getView reads that flag after delegating row
 * creation to the subclass's buildView. Before a new row is animated, every current child of the
 * bound list has its animation cleared.
 */
package cn.lanvevia.stu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 小飞鸟adapter
 *
 */
public abstract class BaseFlyAdapter extends BaseAdapter {

    private ListView mListView;
    private boolean isScrollDown;
    private int mFirstTop;
    private int mFirstPosition;
    private AnimationSet mAnimationSet;

    public BaseFlyAdapter() {
        super();
    }

    public void bindView(ListView listView) {
        this.mListView = listView;
        mListView.setOnScrollListener(mScrollListener);
    }

    // 设置移动动画
    public void setAnimation(AnimationSet animationSet) {
        this.mAnimationSet = animationSet;
    }

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Going idle resets the flag, so rows rebuilt after scrolling stops are not animated.
            if (scrollState == SCROLL_STATE_IDLE) {
                isScrollDown = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstView = view.getChildAt(0);
            if (null != firstView) {
                int top = firstView.getTop();
                // Down means the first visible index grew or its top edge moved up; e.g. same
                // index with the top going from 0 to -20 counts as down.
                isScrollDown = (firstVisibleItem > mFirstPosition || mFirstTop > top) ? true : false;
                mFirstTop = top;
                mFirstPosition = firstVisibleItem;
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = buildView(position, convertView, parent);
        // The animation runs only when both the scroll flag is set and an animation set was given;
        // otherwise the built row is returned untouched.
        if (isScrollDown && null != mAnimationSet) {
            cancelAnimation();
            view.startAnimation(mAnimationSet);
        }
        return view;
    }

    private void cancelAnimation() {
        int count = mListView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = mListView.getChildAt(i);
            view.clearAnimation();
        }
    }

    /**
     * 有继承BaseFlyAdapter时必须实现该方法
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    public abstract View buildView(int position, View convertView, ViewGroup parent);

}
