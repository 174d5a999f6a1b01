/*
 * Binds RecommendOrgBean entries into item_recommend_org rows with a background image, a logo, a
 * name and major text, loading both images through Picasso. setListData replaces the list and
 * refreshes. bindView registers a scroll listener on the given ListView. That listener keeps the
 * last first-visible position and top offset, and from them records in isScrollDown whether the
 * latest scroll moved the content up.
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
import cn.lanvevia.stu.bean.RecommendOrgBean;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendOrgAdapter extends BaseAdapter {

    /**
     * setListData replaces this with the caller's list, after which the adapter reads that list
     * object directly.
     */
    private List<RecommendOrgBean> orgList = new ArrayList<RecommendOrgBean>();

    private Context mContext;
    private LayoutInflater mInflater;
    private ListView mListView;
    private boolean isScrollDown;
    private int mFirstPosition;
    private int mFirstTop;


    public RecommendOrgAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Clears the list held before, then keeps listData itself without copying it.
     */
    public void setListData(List<RecommendOrgBean> listData) {
        this.orgList.clear();
        this.orgList = listData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_org, null);
        }

        ImageView bgImgView = ViewHolder.get(convertView, R.id.item_img);
        ImageView logImgView = ViewHolder.get(convertView, R.id.img_org_logo);
        TextView nameTxtView = ViewHolder.get(convertView, R.id.itemTitle);
        TextView descTxtView = ViewHolder.get(convertView, R.id.itemDesc);

        RecommendOrgBean orgBean = orgList.get(position);

        // An entry with no uid shows only the placeholder background. Its logo and texts are
        // cleared, so a recycled row does not keep the values of the entry it showed before.
        if(orgBean.getUid() == null || "".equals(orgBean.getUid())){
            Picasso.with(mContext).cancelRequest(bgImgView);
            Picasso.with(mContext).cancelRequest(logImgView);
            bgImgView.setImageResource(R.drawable.placeholder_recommend_org);
            logImgView.setImageDrawable(null);
            nameTxtView.setText("");
            descTxtView.setText("");
        }else{
            String url = orgBean.getRec_img();
            String logo = orgBean.getLogo();
            // Empty strings become null so Picasso shows the placeholder instead of rejecting an
            // empty path.
            if("".equals(url)){
                url = null;
            }
            if("".equals(logo)){
                logo = null;
            }
            //背景图片
            Picasso.with(mContext).load(url).placeholder(R.drawable.placeholder_recommend_org)
                    .error(R.drawable.placeholder_recommend_org).into(bgImgView);
            //机构logo
            Picasso.with(mContext).load(logo).resizeDimen(R.dimen.main_recommend_org_logo_width,R.dimen.main_recommend_org_logo_height)
                    .placeholder(R.drawable.icon_logo).error(R.drawable.icon_logo).into(logImgView);
            // Name and major are written as given; a null value shows as empty text.
            descTxtView.setText(orgBean.getMajor_str());
            nameTxtView.setText(orgBean.getOrg_name());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return orgList.size();
    }

    @Override
    public Object getItem(int position) {
        return orgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is SCROLL_STATE_IDLE, so the flag resets once scrolling stops.
            if (scrollState == 0) {
                isScrollDown = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With no child views there is nothing to measure, and the saved position and top are
            // kept.
            View firstView = view.getChildAt(0);
            if (firstView != null) {
                int top = firstView.getTop();
                // Content moving up counts as scrolling down: either a later item is now first, or
                // the same item's top rose. For example, if item 3 stays first and its top goes
                // from -10 to -40, then mFirstTop -10 > -40 and the flag is set.
                if (firstVisibleItem > mFirstPosition || mFirstTop > top) {
                    isScrollDown = true;
                } else {
                    isScrollDown = false;
                }
                // Saved so the next onScroll call compares against this frame.
                mFirstTop = top;
                mFirstPosition = firstVisibleItem;
            }
        }
    };

    /**
     * Scroll tracking only starts once this is called, and it replaces any scroll listener the
     * ListView already had.
     */
    public void bindView(ListView listView) {
        this.mListView = listView;
        mListView.setOnScrollListener(mScrollListener);
    }
}
