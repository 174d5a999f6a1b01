/*
 * Binds a list of RecommendTeaBean items to item_recommend_tea rows, loading each row's image
 * through Picasso and filling in its name and subject text. The constructor builds a scroll
 * listener that compares the first visible child with the one seen on the previous callback to
 * keep isScrollDown current, and resets it to false when scrolling stops. That listener only runs
 * once bindView attaches it to a ListView. setListData swaps in the caller's list and asks the
 * list to redraw.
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
import cn.lanvevia.stu.bean.RecommendTeaBean;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendTeaAdapter extends BaseAdapter {

    /**
     * True after a scroll callback in which the first visible position grew or the first child's
     * top moved up. Set back to false at SCROLL_STATE_IDLE.
     */
    private boolean isScrollDown;

    private Context mContext;

    private LayoutInflater mInflater;
    // 数据
    private List<RecommendTeaBean> teaList = new ArrayList<RecommendTeaBean>();

    // 滚动监听
    private AbsListView.OnScrollListener mScrollListener;

    /**
     * Top offset and adapter position of the first visible child at the last onScroll, used as the
     * baseline for the next comparison.
     */
    private int mFirstTop;

    private int mFirstPosition;

    private ListView mListView;

    public RecommendTeaAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        mContext = context;

        if (mScrollListener == null) {
            mScrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            isScrollDown = false;
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    // getChildAt(0) is null while the list has no children, and in that case the
                    // baseline is left untouched.
                    View firstVisibleChild = view.getChildAt(0);
                    if (firstVisibleChild != null) {
                        int firstVisibleTop = firstVisibleChild.getTop();
                        // Example: the previous baseline is position 3, top -10, and the new one
                        // is position 3, top -40, so -10 > -40 gives true. Moving to position 4
                        // also gives true whatever the offset.
                        isScrollDown =
                                (firstVisibleItem > mFirstPosition || mFirstTop > firstVisibleTop);
                        mFirstTop = firstVisibleTop;
                        mFirstPosition = firstVisibleItem;
                    }
                }
            };
        }
    }

    public void setListData(List<RecommendTeaBean> listData) {
        teaList.clear();
        this.teaList = listData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_tea, null);
        }

        // 获取控件对象
        ImageView bgImgView = ViewHolder.get(convertView, R.id.item_img);
        TextView nameTxtView = ViewHolder.get(convertView, R.id.txtview_name);
        TextView descTxtView = ViewHolder.get(convertView, R.id.txtview_subject);

        final RecommendTeaBean teaBean = teaList.get(position);

        // Rows with a null or empty uid show only the placeholder image. Their text views are
        // cleared and any pending image load for the row is cancelled.
        if (teaBean.getUid() != null && !"".equals(teaBean.getUid())) {
            String url = teaBean.getRec_img();
            // Picasso rejects an empty path but treats a null one as no image and shows the
            // placeholder.
            if ("".equals(url)) {
                url = null;
            }
            Picasso.with(mContext).load(url).placeholder(R.drawable.placeholder_recommend_tea)
                    .error(R.drawable.placeholder_recommend_tea).into(bgImgView);

            descTxtView.setText(teaBean.getMajor_str());
            nameTxtView.setText(teaBean.getRealname());
        } else {
            Picasso.with(mContext).cancelRequest(bgImgView);
            bgImgView.setImageResource(R.drawable.placeholder_recommend_tea);
            descTxtView.setText("");
            nameTxtView.setText("");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return teaList.size();
    }

    @Override
    public Object getItem(int position) {
        return teaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list is replaced.
        return position;

    }

    /**
     * Replaces any scroll listener the ListView already had.
     */
    public void bindView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(mScrollListener);
    }

}
