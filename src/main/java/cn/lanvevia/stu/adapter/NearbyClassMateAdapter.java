/*
 * Shows nearby classmates, one row each with avatar, real name, major names, activity text and
 * distance, and opens ClassMateHomeActivity with the classmate's id when a row is tapped. Avatars
 * load through Picasso, cropped to a dimension resource, with a female or male placeholder chosen
 * from the sex field. setItemLast makes the caller's list itself the adapter's list, while
 * addItemLast appends to whatever list is current, so after setItemLast later appends also change
 * the caller's list. clearItem and clearData empty the current list, with and without a refresh.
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
import cn.lanvevia.stu.bean.ClassMateListInfo;
import cn.lanvevia.stu.bean.MajorInfo;
import cn.lanvevia.stu.fragment.ClassMateHomeActivity;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyClassMateAdapter extends BaseAdapter {
	
	/**
	 * After setItemLast this is the caller's own list rather than an adapter-owned one.
	 */
	private List<ClassMateListInfo> mInfos = new ArrayList<ClassMateListInfo>();
	private Context mContext;
	LayoutInflater layoutInflator;
	
	public NearbyClassMateAdapter(Context context){
		this.mContext = context;
		this.layoutInflator = LayoutInflater.from(context);
	}
	/**
	 * Clears the list and refreshes the view.
	 */
	public void clearItem(){
		this.mInfos.clear();
		notifyDataSetChanged();
	}
	/**
	 * Clears the list without refreshing.
	 */
	public void clearData(){
		this.mInfos.clear();
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Read before the row is set up; the position must be within the current list.
		final ClassMateListInfo mateInfo = mInfos.get(position);
 		if (view == null){
			view = layoutInflator.inflate(R.layout.list_item_nearby_classmate, null);	
		}
		
		ImageView headImg = ViewHolder.get(view, R.id.headimg);
		TextView nameTxtView = ViewHolder.get(view, R.id.name);
		TextView subjectTxtView = ViewHolder.get(view, R.id.subject);
		TextView activeTxtView = ViewHolder.get(view, R.id.person_active);
		TextView distTxtView = ViewHolder.get(view, R.id.loc_desc);	
		String sex=mateInfo.getSex();
		String header_url=mateInfo.getHeadimg();
		if(TextUtils.isEmpty(header_url)){
			// An empty URL becomes null so Picasso shows the placeholder instead of rejecting an
			// empty path.
			header_url = null;
		}
		// placeholder avatar depends on sex ("0" = female)
		if("0".equals(sex)){
			// Only the string "0" picks the female images; any other value, null included, picks
			// the male ones.
			Picasso.with(mContext).load(header_url).centerCrop().resizeDimen(R.dimen.classmate_search_header_width, R.dimen.classmate_search_header_width).placeholder(R.drawable.female_classmate).error(R.drawable.female_classmate).into(headImg);
		}else{
			Picasso.with(mContext).load(header_url).centerCrop().resizeDimen(R.dimen.classmate_search_header_width, R.dimen.classmate_search_header_width).placeholder(R.drawable.male_classmate).error(R.drawable.male_classmate).into(headImg);
		}
		String subject = getSubjectName(mateInfo);
		subjectTxtView.setText(subject);
		nameTxtView.setText(mateInfo.getRealname());
		activeTxtView.setText(mateInfo.getActive());
		// distance info
		if(mateInfo.getDist_info() !=null && !"".equals(mateInfo.getDist_info())){
			distTxtView.setText(mateInfo.getDist_info());
		}else{
			// Clearing explicitly matters because rows are recycled: otherwise a reused row would
			// keep the distance of the classmate it showed before.
			distTxtView.setText("");
		}
		
		// A new listener replaces the one from the row's earlier use, so a tap always opens the
		// classmate the row now shows.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The classmate's id is passed in a Bundle under the key "classmate_id".
				Intent intent=new Intent();
				intent.setClass(mContext, ClassMateHomeActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("classmate_id", mateInfo.getId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
				
			}
		});
		
		return view;
	}
	/**
	 * Joins the classmate's major names, separated by spaces.
	 * @param mateInfo
	 * @return
	 */
	private String getSubjectName(ClassMateListInfo mateInfo) {
		// Names are joined with a trailing space after each one, e.g. two majors "Art" and "Music"
		// give "Art Music ".
		MajorInfo[] majors = mateInfo.getMajor();
		HashMap <String, String> curriculumIDName =new HashMap <String, String>();
		// A null or empty major array gives an empty string, which clears the subject text on a
		// recycled row.
		if(majors == null || majors.length == 0)
			return "";
		StringBuffer subjectSB = new StringBuffer();
		if (majors != null && majors.length > 0) {
			for (int i = 0; i < majors.length; i++) {
				subjectSB.append(majors[i].getMajor_name());
				subjectSB.append(" "); 
			}
		}
		return subjectSB.toString();
	}
	
	
	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	/**
	 * Appends items to the end of the list.
	 * @param datas
	 */
	public void addItemLast(List<ClassMateListInfo> datas){
		// Appends to the current list, which after setItemLast is the caller's own list.
		this.mInfos.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list.
	 * @param datas
	 */
	public void setItemLast(List<ClassMateListInfo> datas){
		this.mInfos.clear();
		// The previous list is emptied first, then the caller's list itself is stored without
		// copying, so later changes to it reach the adapter.
		this.mInfos = datas;
		notifyDataSetChanged();
	}

}
