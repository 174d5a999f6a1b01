/*
 * Binds RecommendStuBean entries into item_recommend_stu rows showing a background image, a
 * nickname and an age with the 岁 suffix, loading the image with Picasso. setListData replaces the
 * held list with the caller's and refreshes. bindView attaches a scroll listener that compares
 * each first visible item and its top offset with the previous call to keep isScrollDown current,
 * and resets the flag when scrolling goes idle.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.RecommendStuBean;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendStuAdapter extends BaseAdapter {
    /**
     * setListData swaps in the caller's list, so after that the adapter works on that list object
     * directly.
     */
    private List<RecommendStuBean> stuList = new ArrayList<RecommendStuBean>();

    private Context mContext;
    private LayoutInflater mInflater;
    private ListView mListView;
    private boolean isScrollDown;
    private int mFirstPosition;
    private int mFirstTop;


    public RecommendStuAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Clears the old list, then keeps a reference to listData rather than a copy.
     */
    public void setListData(List<RecommendStuBean> listData) {
        this.stuList.clear();
        this.stuList = listData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_stu, null);
        }

        ImageView bgImgView = ViewHolder.get(convertView, R.id.item_img);
        TextView nameTxtView = ViewHolder.get(convertView, R.id.txtview_name);
        TextView ageTxtView = ViewHolder.get(convertView, R.id.txtview_age);

        RecommendStuBean stuBean = stuList.get(position);

        // An entry with no uid shows only the placeholder. Its name and age are cleared and any
        // pending image load for the row is cancelled.
        if(stuBean.getUid() == null || "".equals(stuBean.getUid())){
            Picasso.with(mContext).cancelRequest(bgImgView);
            bgImgView.setImageResource(R.drawable.placeholder_recommend_stu);
            ageTxtView.setText("");
            nameTxtView.setText("");
        }else{
            String url = stuBean.getRec_img();
            // An empty URL becomes null so Picasso shows placeholder_recommend_stu instead of
            // rejecting an empty path.
            if("".equals(url)){
                url = null;
            }
            //背景图片
            Picasso.with(mContext).load(url).placeholder(R.drawable.placeholder_recommend_stu)
                    .error(R.drawable.placeholder_recommend_stu).into(bgImgView);


            // The age is joined to 岁 by string concatenation, e.g. an age of 7 shows "7岁".
            ageTxtView.setText(stuBean.getAge() + "岁");
            nameTxtView.setText(stuBean.getNickname());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return stuList.size();
    }

    @Override
    public Object getItem(int position) {
        return stuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is SCROLL_STATE_IDLE, so the flag resets when scrolling stops.
            if (scrollState == 0) {
                isScrollDown = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstView = view.getChildAt(0);
            if (firstView != null) {
                int top = firstView.getTop();
                // Either a later item became first, e.g. first position 5 becomes 6, or the same
                // first item's top moved up; both count as scrolling down. Anything else,
                // including no movement, clears the flag.
                if (firstVisibleItem > mFirstPosition || mFirstTop > top) {
                    isScrollDown = true;
                } else {
                    isScrollDown = false;
                }
                // Kept for the next onScroll call to compare against.
                mFirstTop = top;
                mFirstPosition = firstVisibleItem;
            }
        }
    };

    /**
     * Must be called for isScrollDown to be tracked; it replaces any scroll listener the ListView
     * already had.
     */
    public void bindView(ListView listView) {
        this.mListView = listView;
        mListView.setOnScrollListener(mScrollListener);
    }

}
