/*
 * Binds a list of OrgListInfo entries into rows of list_item_nearby_organization and opens
 * OrgHomePageActivity with the entry's id when a row is tapped. setListData replaces the list,
 * addListData appends to it and clear empties it; each then calls notifyDataSetChanged so the list
 * view asks again through getCount and getView. getView reuses convertView when the list view
 * passes one in. For that reason every field of the row is written on each call, including the
 * empty or default branches, so nothing shown for an earlier entry is left behind.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.OrgListInfo;
import cn.lanvevia.stu.fragment.OrgHomePageActivity;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NearbyOrgSearchAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Starts as a CopyOnWriteArrayList, but setListData swaps in the caller's list, and from then
     * on the adapter reads and appends to that list object directly.
     */
    private List<OrgListInfo> orgList = new CopyOnWriteArrayList<OrgListInfo>();
    private LayoutInflater mInflater;

    public NearbyOrgSearchAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;

    }

    /**
     * Empties the list held so far, then keeps a reference to listData rather than a copy, so
     * later addListData calls add to the caller's list.
     */
    public void setListData(List<OrgListInfo> listData) {
        orgList.clear();
        orgList = listData;
        notifyDataSetChanged();
    }

    public void addListData(List<OrgListInfo> listData) {
        orgList.addAll(listData);
        notifyDataSetChanged();
    }

    public void clear() {
        orgList.clear();
        notifyDataSetChanged();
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
        // Row ids are just positions, so after setListData the same id can belong to a different
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_nearby_organization, null);
        }

        ImageView orgLogo = ViewHolder.get(convertView, R.id.orgLogo);
        TextView orgName = ViewHolder.get(convertView, R.id.orgName);
        TextView subjectName = ViewHolder.get(convertView, R.id.subject);
        RatingBar scoreBar = ViewHolder.get(convertView, R.id.orgScore);
        TextView locTxt = ViewHolder.get(convertView, R.id.loc_desc);

        ImageView imgAuthBoss = ViewHolder.get(convertView, R.id.img_auth_manager);
        ImageView imgAuthOrg = ViewHolder.get(convertView, R.id.img_org_auth);
        ImageView imgAuthSite = ViewHolder.get(convertView, R.id.img_room_auth);

        final OrgListInfo orgInfo = orgList.get(position);


        String url = orgInfo.getLogo();
        // An empty logo becomes null because Picasso rejects an empty path but treats null as no
        // image and shows the placeholder, here icon_logo.
        if (TextUtils.isEmpty(url)) {
            url = null;
        }
        Picasso.with(mContext).load(url).centerCrop()
                .resizeDimen(R.dimen.org_search_logo_height, R.dimen.org_search_logo_width)
                .placeholder(R.drawable.icon_logo).error(R.drawable.icon_logo)
                .into(orgLogo);

        //机构科目

        if (orgInfo.getMajor() != null) {
            String major = Utils.getMajorName(orgInfo.getMajor());
            subjectName.setText(major);
        } else {
            subjectName.setText("");
        }

        //机构名称
        if (orgInfo.getOrg_name() == null || "".equals(orgInfo.getOrg_name())) {
            orgName.setText("");
        } else {
            orgName.setText(orgInfo.getOrg_name());
        }

        //机构评分
        if (orgInfo.getLevel() == null || "".equals(orgInfo.getLevel())) {
            // A missing or empty level gives a rating of zero.
            scoreBar.setRating((float) 0.0);
        } else {
            // The level string is parsed as the rating, e.g. "4.5" sets 4.5; text that is not a
            // number makes parseFloat throw NumberFormatException out of getView.
            float score = Float.parseFloat(orgInfo.getLevel());
            scoreBar.setRating(score);
        }


        //机构地址
        if (orgInfo.getDist_info() == null || "".equals(orgInfo.getDist_info())) {
            locTxt.setText("");
        } else {
            locTxt.setText(orgInfo.getDist_info());
        }


        String authBoss = orgInfo.getAuth_boss();
        String authOrg = orgInfo.getAuth_org();
        String authSite = orgInfo.getAuth_site();

        // Each of the three badges shows auth_pass only when its field is exactly the string "3";
        // null or any other value shows auth_not_pass.
        if (authBoss != null && "3".equals(authBoss)) {
            imgAuthBoss.setImageResource(R.drawable.auth_pass);
        } else {
            imgAuthBoss.setImageResource(R.drawable.auth_not_pass);
        }

        if (authOrg != null && "3".equals(authOrg)) {
            imgAuthOrg.setImageResource(R.drawable.auth_pass);
        } else {
            imgAuthOrg.setImageResource(R.drawable.auth_not_pass);
        }

        if (authSite != null && "3".equals(authSite)) {
            imgAuthSite.setImageResource(R.drawable.auth_pass);
        } else {
            imgAuthSite.setImageResource(R.drawable.auth_not_pass);
        }


        //回调跳转到机构首页
        if (convertView != null) {
            // A new listener is set on every bind, replacing the one a recycled row carried, so a
            // tap opens the entry now bound at this position; orgInfo is final so the inner class
            // can capture it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orgInfo != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, OrgHomePageActivity.class);
                        Bundle bundle = new Bundle();
                        // The target screen receives the id under the key "org_id"; a null id is
                        // stored as a null extra.
                        bundle.putString("org_id", orgInfo.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }
}
