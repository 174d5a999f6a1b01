/*
 * Shows teachers as rows with photo, name, subject, rating, distance and four pass or not-pass
 * badges. Tapping a row opens TechHomePageActivity with that teacher's id. The list starts as a
 * CopyOnWriteArrayList, but setListData replaces it with the caller's list, which addListData and
 * clear then change directly. Each of those calls redraws the list. getView reads the current list
 * by position and loads images through Picasso, with default drawables chosen by the teacher's
 * sex.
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
import cn.lanvevia.stu.bean.TearcherListInfo;
import cn.lanvevia.stu.fragment.TechHomePageActivity;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeacherListAdapter extends BaseAdapter {

	/**
	 * Only the starting list is copy-on-write; after setListData the field holds whatever list
	 * type the caller passed.
	 */
	private List<TearcherListInfo> teacherList = new CopyOnWriteArrayList<TearcherListInfo>();
	private LayoutInflater mInflater;
	private Context mContext;

	public TeacherListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setListData(List<TearcherListInfo> listData) {
		teacherList.clear();
		// The previous list is emptied before the swap, so a list from an earlier setListData call
		// is left empty.
		teacherList = listData;
	   this.notifyDataSetChanged();
	}

	public void addListData(List<TearcherListInfo> listData){
		teacherList.addAll(listData);
		this.notifyDataSetChanged();
	}

	public void clear(){
		teacherList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teacherList.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_near_teacher,
					null);
		}
		ImageView teacherImg = ViewHolder.get(convertView, R.id.teacher_img);
		TextView teacherName = ViewHolder.get(convertView, R.id.teacherName);
		TextView subjectName = ViewHolder.get(convertView,R.id.subject);
        RatingBar scoreBar = ViewHolder.get(convertView,R.id.tchScore);
        ImageView icAuthImg = ViewHolder.get(convertView,R.id.img_ic_auth);
        ImageView eduAuthImg = ViewHolder.get(convertView,R.id.img_edu_auth);
        ImageView subjectAuthImg = ViewHolder.get(convertView,R.id.img_major_auth);
        ImageView teacherAuthImg = ViewHolder.get(convertView,R.id.img_teacher_auth);
		TextView distanceTxtView = ViewHolder.get(convertView,R.id.loc_desc);
		ImageView locImg = ViewHolder.get(convertView,R.id.loc_img);
		final TearcherListInfo tchInfo = teacherList.get(position);
		String header_url = tchInfo.getHeadimg();
		// An empty URL is turned into null because Picasso rejects an empty path but accepts null,
		// showing the placeholder without making a request.
		if(TextUtils.isEmpty(header_url)) {
			header_url = null;
		}
		// A sex of "0" picks the female defaults; any other value, including null, picks the male
		// ones. Both branches crop to the same dimensions.
		if("0".equals(tchInfo.getSex())) {
			Picasso
				.with(mContext)
				.load(header_url)
				.placeholder(R.drawable.female_teacher_def)
				.centerCrop()
				.resizeDimen(R.dimen.teacher_search_header_width, R.dimen.course_search_header_height)
				.error(R.drawable.female_teacher_def)
				.into(teacherImg);
		}else {
			Picasso
				.with(mContext)
				.load(header_url)
				.placeholder(R.drawable.male_teacher_def)
				.centerCrop()
				.resizeDimen(R.dimen.teacher_search_header_width, R.dimen.course_search_header_height)
				.error(R.drawable.male_teacher_def)
				.into(teacherImg);
		}
		// The location icon follows the same sex rule and loads at low priority behind the photo.
		if("0".equals(tchInfo.getSex())) {
			// 女老师
			Picasso
				.with(mContext)
				.load(R.drawable.loc_woman)
				.priority(Picasso.Priority.LOW)
				.into(locImg);
		}else {
			// 男老师
			Picasso
					.with(mContext)
					.load(R.drawable.loc_man)
					.priority(Picasso.Priority.LOW)
					.into(locImg);
		}

		// The distance text is set only when dist_info is non-empty.
		if(tchInfo.getDist_info() != null && !"".equals(tchInfo.getDist_info())) {
			distanceTxtView.setText(tchInfo.getDist_info());
		}
		if (tchInfo.getRealname() != null && !"".equals(tchInfo.getRealname())) {
			teacherName.setText(tchInfo.getRealname());
		}else {
			teacherName.setText("");
		}
		// The level is parsed as a whole number of stars, so "4" sets a rating of 4. A non-numeric
		// level throws NumberFormatException, and a null or empty level leaves the bar as it is.
		if(tchInfo.getLevel() != null && !"".equals(tchInfo.getLevel())) {
			int score = Integer.parseInt(tchInfo.getLevel());
			scoreBar.setRating(score);
		}
		// Each badge shows pass only when its auth field is exactly "3"; any other value, null
		// included, shows not-pass.
		if(!"3".equals(tchInfo.getAuth_edu())) {
			eduAuthImg.setBackgroundResource(R.drawable.auth_not_pass);
		}else {
			eduAuthImg.setBackgroundResource(R.drawable.auth_pass);
		}
		if(!"3".equals(tchInfo.getAuth_name())) {
			icAuthImg.setBackgroundResource(R.drawable.auth_not_pass);
		}else {
			icAuthImg.setBackgroundResource(R.drawable.auth_pass);
		}
		if(!"3".equals(tchInfo.getAuth_major())) {
			subjectAuthImg.setBackgroundResource(R.drawable.auth_not_pass);
		}else {
			subjectAuthImg.setBackgroundResource(R.drawable.auth_pass);
		}
		if(!"3".equals(tchInfo.getAuth_teacher())) {
			teacherAuthImg.setBackgroundResource(R.drawable.auth_not_pass);
		}else {
			teacherAuthImg.setBackgroundResource(R.drawable.auth_pass);
		}
		// The subject text comes from Utils.getSubjectName and is set only when major is not null.
		if(tchInfo.getMajor() != null) {
			String subject = Utils.getSubjectName(tchInfo.getMajor());
			subjectName.setText(subject);
		}
		// A new listener captures this row's item on each bind, so a recycled row opens the
		// teacher it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // 进入名师介绍
				if(tchInfo != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, TechHomePageActivity.class);
					Bundle bundle = new Bundle();
					// The id travels in the extras bundle under the "teacher_id" key.
					bundle.putString("teacher_id", tchInfo.getId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
