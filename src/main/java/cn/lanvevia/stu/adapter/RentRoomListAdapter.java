/*
 * Binds ClassRoomListInfo entries to list_item_rentroom_search rows. Each row gets two Picasso
 * image loads, price, distance, subject, area and name text, and a click handler that starts
 * RentRoomDetailActivity with the row's id. setListData replaces the backing list with the
 * caller's, and addListData appends to whichever list is current. clearItem empties the list and
 * redraws. clearData empties it without notifying, so the caller has to call notifyDataSetChanged
 * before the ListView next lays out.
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
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.ClassRoomListInfo;
import cn.lanvevia.stu.bean.CourseMajor;
import cn.lanvevia.stu.fragment.RentRoomDetailActivity;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.SmartImageView;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * @ClassName: RentRoomListAdapter
 * @Description: 租赁 课程搜索结果
 */
public class RentRoomListAdapter extends BaseAdapter {

    /**
     * Starts as a CopyOnWriteArrayList, but setListData replaces it with the caller's list. That
     * list must then support addAll and clear for addListData, clearItem and clearData to work.
     */
    private List<ClassRoomListInfo> roomList = new CopyOnWriteArrayList<ClassRoomListInfo>();

    private Context mContext;

    private LayoutInflater mInflater;

    public RentRoomListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * The clear runs on the old list before the new reference is stored, so the new list's
     * contents are kept as given.
     */
    public void setListData(List<ClassRoomListInfo> listData) {
        roomList.clear();
        this.roomList = listData;
        notifyDataSetChanged();
    }

    public void addListData(List<ClassRoomListInfo> listData) {
        this.roomList.addAll(listData);
        notifyDataSetChanged();
    }

    public void clearItem() {
        roomList.clear();
        notifyDataSetChanged();

    }

    /**
     * The item count changes without the ListView being told, so notifyDataSetChanged must follow
     * before the next layout.
     */
    public void clearData() {
        roomList.clear();

    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_rentroom_search, null);
        }
        // 上课地点
        TextView distanceTxtView = ViewHolder.get(convertView, R.id.loc_desc);
        TextView feeDescTxtView = ViewHolder.get(convertView, R.id.fee_desc);
        SmartImageView roomBgImg = ViewHolder.get(convertView, R.id.img_classroom_bg);
        ImageView headerImg = ViewHolder.get(convertView, R.id.img_room_header);

        TextView subjectTxtView = ViewHolder.get(convertView, R.id.txt_subject);
        TextView areaVolumTxtView = ViewHolder.get(convertView, R.id.txt_area_volume);
        TextView orgNameTxtView = ViewHolder.get(convertView, R.id.txt_room_name);

        final ClassRoomListInfo roomListInfo = roomList.get(position);

        // 加载cover
        String header_url = roomListInfo.getHeadimg();
        // Picasso rejects an empty path, so an empty url becomes null and the logo placeholder
        // shows instead.
        if (TextUtils.isEmpty(header_url)) header_url = null;
        // The header is scaled and center-cropped to the size given by the two dimen resources.
        // The background below instead uses fit() to match the view's measured size.
        Picasso.with(mContext)
                .load(header_url)
                .centerCrop()
                .resizeDimen(R.dimen.classroom_search_header_width,
                        R.dimen.classroom_search_header_height)
                .placeholder(R.drawable.icon_logo).error(R.drawable.icon_logo).into(headerImg);

        // 加载背景图
        String bg_url = roomListInfo.getImgs();
        if (TextUtils.isEmpty(bg_url)) bg_url = null;
        Picasso.with(mContext).load(bg_url).fit().centerCrop()
                .placeholder(R.drawable.classroom_def).error(R.drawable.classroom_def)
                .into(roomBgImg);

        // Example: price "50" shows "50元/小时", while a null or empty price shows only the unit.
        if (roomListInfo.getPrice() != null && !"".equals(roomListInfo.getPrice())) {
            feeDescTxtView.setText(roomListInfo.getPrice() + "元/小时");
        } else {
            feeDescTxtView.setText("元/小时");
        }

        // With no distance text the view keeps what it held before, including text from a recycled
        // row.
        if (roomListInfo.getDist_info() != null && !"".equals(roomListInfo.getDist_info())) {
            distanceTxtView.setText(roomListInfo.getDist_info());
        }

        // 标题
        String subject_str = Utils.getCourseName(roomListInfo.getMajor());
        subjectTxtView.setText(subject_str);

        String area_volum = roomListInfo.getArea();
        areaVolumTxtView.setText(area_volum);
        // 机构名称
        if (roomListInfo.getRealname() != null && !"".equals(roomListInfo.getRealname())) {
            orgNameTxtView.setText(roomListInfo.getRealname());
        } else {
            orgNameTxtView.setText("");
        }
        if (convertView != null) {
            // Set again on every bind so a recycled row opens the room it now shows; the id
            // travels in the extras under "room_id".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomListInfo != null) {
                        // 启动详情界面
                        Intent intent = new Intent();
                        intent.setClass(mContext, RentRoomDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("room_id", roomListInfo.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Splits the comma-separated fn and keeps each id that also appears among the major ids,
     * appending the ids themselves with no separator. fn must not be null. Returns "" when majors
     * is null or empty. Example: fn "3,7" with majors whose ids are 3 and 5 returns "3".
     */
    private String getSubjectName(ClassRoomListInfo roomListInfo) {
        String subjectStr = roomListInfo.getFn();
        String[] subjectArr = subjectStr.split(",");
        CourseMajor[] majors = roomListInfo.getMajor();
        HashMap<String, String> majorMap = new HashMap<String, String>();

        if (majors == null || majors.length == 0 || subjectArr == null || subjectArr.length == 0) {
            return "";
        }

        if (majors != null && majors.length > 0) {
            for (int i = 0; i < majors.length; i++) {
                // 将ID和名称缓存起来
                majorMap.put(majors[i].getId(), majors[i].getCname());
            }
        }

        StringBuffer subjectSB = new StringBuffer();
        if (subjectArr != null && subjectArr.length > 0) {
            for (int i = 0; i < subjectArr.length; i++) {
                String subject_id = subjectArr[i];
                if (majorMap.containsKey(subject_id)) {
                    subjectSB.append(subject_id);
                }
            }
        }
        return subjectSB.toString();
    }
}
