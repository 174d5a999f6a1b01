/*
 * Shows a teacher's courses, one row per TechCourseInfo, with name, period count, age, price,
 * start time and a bought or not-bought label. addItem appends and redraws, and clearItem empties
 * and redraws. clearData empties without redrawing, so the list view keeps its old row count until
 * notifyDataSetChanged runs, for example through a later non-empty addItem. getView puts defaults
 * in place of missing text and shows or hides the start-time, activity and discount views from the
 * item's fields.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.TechCourseInfo;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseAdp extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TechCourseInfo> courseList =  new ArrayList<TechCourseInfo>();
    private Context context;

	public TeacherCourseAdp(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
    public void addItem(List<TechCourseInfo>  list){ 
    	// A null or empty list returns early, with no redraw.
    	if(list != null && list.size() > 0) {
    		courseList.addAll(list);
    	}else {
    		return ;
    	}
    	notifyDataSetChanged();
    }
    public void clearItem() {
    	courseList.clear();
    	notifyDataSetChanged();
    }
    public void clearData() {
    	courseList.clear();
    }
	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_teacher_course,null);
		}
		TextView csNameTxtView = (TextView) ViewHolder.get(convertView, R.id.txt_course_name);
		TextView periodTxtView = (TextView) ViewHolder.get(convertView, R.id.txt_course_period);
		TextView ageApplyTxtView = (TextView) ViewHolder.get(convertView, R.id.txt_apply_age2);
		LinearLayout layout = (LinearLayout) ViewHolder.get(convertView, R.id.layout_course_start);
		TextView startTxtView = (TextView) ViewHolder.get(convertView, R.id.txt_course_start_time);
		TextView discountTxtView = (TextView) ViewHolder.get(convertView, R.id.txt_discount);
		TextView priceTxtView = (TextView) ViewHolder.get(convertView, R.id.txt_price);
		TextView activityView = ViewHolder.get(convertView,R.id.txt_activity);
		TextView isBuyTxtView = ViewHolder.get(convertView,R.id.txt_is_buy);
		TechCourseInfo courseInfo = courseList.get(position);
		if(courseInfo != null) {
            String age = courseInfo.getAge();
            String period_num;
			
			// A null or empty period count and a null or empty price both show as "0"; a null name
			// shows as empty text.
			if(courseInfo.getPeriod_num() == null) {
				period_num = "";
			}else {
				period_num = courseInfo.getPeriod_num();
			}
			if("".equals(period_num)) {
				period_num = "0";
			}
			String price;
			if(courseInfo.getPrice() == null) {
				price = "";
			}else {
				price = courseInfo.getPrice();
			}
			if("".equals(price)) {
				price = "0";
			}
			String name;
			if(courseInfo.getCourse_name() == null) {
				name = "";
			}else {
				name = courseInfo.getCourse_name();
			}
			String course_type = courseInfo.getCourse_type();

			// Course type "2" hides the start-time view; every other type, null included, shows
			// it.
			if("2".equals(course_type)) {
				startTxtView.setVisibility(View.GONE);
			}else {
				startTxtView.setVisibility(View.VISIBLE);
			}

            ageApplyTxtView.setText(age);
			periodTxtView.setText(period_num);

			String old_price = courseInfo.getOld_price();
			SpannableStringBuilder style = new SpannableStringBuilder();
			// The activity view shows only when old_price is set, is not "0" and differs from the
			// price as text. For example, price "80" with old_price "100" shows it, while "80"
			// with "80" hides it.
			if(old_price == null || "".equals(old_price) || "0".equals(old_price) || price.equals(old_price)) {
				activityView.setVisibility(View.GONE);
			}else {
				activityView.setVisibility(View.VISIBLE);
			}
			// A price of "80" gives "80元/课时", with the grey span covering offsets 2 to 6, so only
			// the unit suffix is grey.
			style.append(price);
			int nStart = style.length();
			style.append("元/课时");
			int nEnd = style.length();
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.smoky_gray)),nStart,nEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTxtView.setText(style);
			csNameTxtView.setText(name);
			String discount;
			if(courseInfo.getDiscount() == null) {
				discount = "";
			}else {
				discount = courseInfo.getDiscount();
			}
			// Only the visibility depends on the discount: a null or empty discount hides its
			// view.
			if("".equals(discount)) {
				discountTxtView.setVisibility(View.GONE);
			}else {
				discountTxtView.setVisibility(View.VISIBLE);
			}

			String start_time;
			if(courseInfo.getStart_time() == null) {
				start_time = "";
			}else {
				start_time = courseInfo.getStart_time();
			}
			startTxtView.setText(start_time);
			String is_buy = courseInfo.getIs_buy();
			// An is_buy of "1" picks the bought string; any other value, null included, picks the
			// not-bought one.
			if("1".equals(is_buy)) {
				isBuyTxtView.setText(context.getResources().getString(R.string.course_buy_ok));
			}else {
				isBuyTxtView.setText(context.getResources().getString(R.string.course_buy_no));
			}
		}
		return convertView;
	}

}
