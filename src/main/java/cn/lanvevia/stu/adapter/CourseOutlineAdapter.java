/*
 * Renders course search results from CourseOutline data. Each row loads an avatar and a course
 * background through Picasso, then builds price, period, type/age and distance text. Tapping a row
 * opens CourseDetailActivity with the course id and role in a Bundle. setListData replaces the
 * list, addListData extends it, clearItem empties it and refreshes, and clearData empties it
 * without refreshing.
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
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CourseOutline;
import cn.lanvevia.stu.fragment.CourseDetailActivity;
import cn.lanvevia.stu.view.SmartImageView;
import cn.lanvevia.stu.view.ViewHolder;
import cn.lanvevia.stu.widget.CircleImageView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CourseOutlineAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as a copy-on-write list. After setListData it is the caller's own list, which later
     * adds and clears then modify.
     */
    private List<CourseOutline> courseOutlineList = new CopyOnWriteArrayList<CourseOutline>();
    private LayoutInflater mInflater;

    public CourseOutlineAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setListData(List<CourseOutline> list) {
        courseOutlineList.clear();
        courseOutlineList = list;
        notifyDataSetChanged();
    }

    public void addListData(List<CourseOutline> list) {
        courseOutlineList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItem() {
        courseOutlineList.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        courseOutlineList.clear();
    }

    @Override
    public int getCount() {
        return courseOutlineList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseOutlineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field below is set on each call to overwrite
        // the previous item's content.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_courseoutline, null);
        }

        TextView distanceTxtView = ViewHolder.get(convertView, R.id.loc_desc);
        TextView feeDescTxtView = ViewHolder.get(convertView, R.id.fee_desc);
        TextView spendTimeTxtView = ViewHolder.get(convertView, R.id.spend_time);
        SmartImageView courseBgImg = ViewHolder.get(convertView, R.id.course_item_img);
        CircleImageView headImg = ViewHolder.get(convertView, R.id.header_img);
        TextView subjectTxtView = ViewHolder.get(convertView, R.id.subject);
        TextView typeAgeTxtView = ViewHolder.get(convertView, R.id.type_age);

        final CourseOutline courseOutline = courseOutlineList.get(position);

        String header_url = courseOutline.getHeadimg();
        // Empty URLs become null so Picasso shows the placeholder image instead of loading an
        // empty path.
        if (TextUtils.isEmpty(header_url)) {
            header_url = null;
        }
        // Role "2" uses the teacher default image as placeholder and error image; any other role,
        // null included, uses the app logo.
        if ("2".equals(courseOutline.getRole())) {
            Picasso.with(mContext).load(header_url).placeholder(R.drawable.male_teacher_def).centerCrop()
                    .resizeDimen(R.dimen.course_search_header_width, R.dimen.course_search_header_height).error(R.drawable.male_teacher_def)
                    .into(headImg);
        } else {
            Picasso.with(mContext).load(header_url).centerCrop().resizeDimen(R.dimen.course_search_header_width, R.dimen.course_search_header_height).placeholder(R.drawable.icon_logo).error(R.drawable.icon_logo)
                    .into(headImg);
        }

        String bg_url = courseOutline.getImgs();
        if (TextUtils.isEmpty(bg_url)) {
            bg_url = null;
        }
        Picasso.with(mContext).load(bg_url).fit().centerCrop().error(R.drawable.course_def).placeholder(R.drawable.course_def).into(courseBgImg);

        String old_price = courseOutline.getOld_price();
        String price = courseOutline.getPrice();
        StringBuffer sb = new StringBuffer();
        // The "活动价:" prefix appears only when old_price is set, is not "0" and differs from price.
        // E.g. old 100 and price 80 give 活动价:80元, while old 0 gives 80元.
        if (old_price != null && !"".equals(old_price) && !"0".equals(old_price)) {
            if (!price.equals(old_price)) {
                sb.append("活动价:");
            }
        }
        sb.append(courseOutline.getPrice());
        feeDescTxtView.setText(sb.toString() + "元");

        // When the period is empty the field is cleared, so a recycled row shows no old text.
        if (courseOutline.getPeriod_num() != null && !"".equals(courseOutline.getPeriod_num())) {
            spendTimeTxtView.setText("/" + courseOutline.getPeriod_num());
        } else {
            spendTimeTxtView.setText("");
        }

        subjectTxtView.setText(courseOutline.getCourse_name());

        String course_type = courseOutline.getCourse_type();
        // Types "1" and "2" get the class-course and one-to-one labels; anything else, null
        // included, gets the "其他" label, and "/" plus the age is appended to each.
        if (course_type != null && "1".equals(course_type)) {
            course_type = "班课";
        } else if (course_type != null && "2".equals(course_type)) {
            course_type = "一对一";
        } else {
            course_type = "其他";
        }

        String age = courseOutline.getAge();
        course_type = course_type + "/" + age;
        typeAgeTxtView.setText(course_type);

        distanceTxtView.setText("距离当前位置" + courseOutline.getDist_info());

        // The listener captures this position's courseOutline and is replaced on every bind, so a
        // recycled row opens the course it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("course_id", courseOutline.getId());
                bundle.putString("role", courseOutline.getRole());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

}
