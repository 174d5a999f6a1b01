/*
 * Binds OrgHomeCourseInfo entries into rows of list_item_orghome_course and opens
 * CourseDetailActivity for the tapped course. List handling matches the classroom adapter: addItem
 * appends non-empty lists and refreshes, clearItem empties and refreshes, and clearData empties
 * without a refresh. getView fills defaults for missing fields, shows the activity tag by
 * comparing the two price strings, and picks one of two purchase labels. orgMobile is read when a
 * row is tapped.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CourseMajor;
import cn.lanvevia.stu.bean.OrgHomeCourseInfo;
import cn.lanvevia.stu.fragment.CourseDetailActivity;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrgCourseAdp extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrgHomeCourseInfo> courseList = new ArrayList<OrgHomeCourseInfo>();
	private Context context;
	private String orgMobile;
	
	
		
	public OrgCourseAdp(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}		
			
    public void setOrgMobile(String orgMobile) {
		this.orgMobile = orgMobile;
	}
	public void clearItem(){
		courseList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * The list view stays unaware of this change until the next notifyDataSetChanged, such as the
	 * one in addItem.
	 */
	public void clearData(){
		courseList.clear();
	}

	public void addItem(List<OrgHomeCourseInfo> list){
		if(list != null && list.size() > 0){
			courseList.addAll(list);
			notifyDataSetChanged();
		}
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_orghome_course, null);
		}
		TextView csNameTxtView = ViewHolder.get(convertView, R.id.txt_course_name);
		TextView csTypeTxtView = ViewHolder.get(convertView, R.id.txt_course_type);
		
		TextView ageApplyTxtView = ViewHolder.get(convertView, R.id.txt_apply_age);
		TextView priceTxtView = ViewHolder.get(convertView, R.id.txt_price);
		TextView periodTxtView = ViewHolder.get(convertView, R.id.txt_course_period);
		TextView activityView = ViewHolder.get(convertView, R.id.txt_activity);

		
		TextView isBuyTxtView = ViewHolder.get(convertView, R.id.txt_is_buy);
		
		final OrgHomeCourseInfo courseInfo = courseList.get(position);
		if(courseInfo != null){			
		      String age = courseInfo.getAge();//适合年龄
		      // A missing or empty period count is shown as "0".
		      String period_num = courseInfo.getPeriod_num() == null ? "" :courseInfo.getPeriod_num();//数量
		      if("".equals(period_num)){
		    	  period_num = "0";
		      }      
		      
		      // A null price becomes an empty string, which shows a blank price and lets
		      // price.equals below run without a null check.
		      String price =  courseInfo.getTotal_price()== null ? "" :courseInfo.getTotal_price();//价格
		      
		      String old_price = courseInfo.getOld_price();	
		      
		      // The activity tag shows only when old_price is non-empty, not "0" and differs from
		      // the price text: price "80" with old_price "100" shows it, while old_price "80",
		      // "0" or null hides it. The comparison is on strings, so "80" and "80.00" count as
		      // different.
		      if(old_price != null && !"".equals(old_price) && !"0".equals(old_price) && !price.equals(old_price)){
		    	  activityView.setVisibility(View.VISIBLE);
		      }else{
		    	  activityView.setVisibility(View.GONE);
		      }
		      
		      priceTxtView.setText(price);
		      
		      
		      String csName = courseInfo.getCourse_name() == null ? "" :courseInfo.getCourse_name();//名称
		      
				String csType = "";
				CourseMajor[]  bean = courseInfo.getCourse();
				String coursecatids = courseInfo.getCourse_cat_ids();
				// The course type stays blank unless the entry has at least one CourseMajor and a
				// non-empty course_cat_ids.
				if(bean != null && bean.length > 0 && coursecatids != null && coursecatids.length() > 0){
					csType = Utils.getCourseName(bean);
				}

			
		      ageApplyTxtView.setText(age);
		      periodTxtView.setText(period_num);
		      csNameTxtView.setText(csName);
		      csTypeTxtView.setText(csType);
		      
				//通过is_buy判断购课还是购课券
				String is_buy = courseInfo.getIs_buy();

				// Only is_buy equal to "1" gives course_buy_ok; null or any other value gives
				// course_buy_no.
				if ("1".equals(is_buy)){
					isBuyTxtView.setText(context.getResources().getString(R.string.course_buy_ok));
				}else {
					isBuyTxtView.setText(context.getResources().getString(R.string.course_buy_no));

				}
			
			
			// The listener is set anew on each bind with courseInfo captured final, so a tap opens
			// the course last bound to this row and passes mobile, role "3" and from "org" with
			// its id.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
					Intent intent =  new Intent();
					intent.setClass(context, CourseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("course_id", courseInfo.getId());
					bundle.putString("mobile", orgMobile);
					bundle.putString("role", "3");
					bundle.putString("from", "org");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
		}				
		return convertView;
	}
}
