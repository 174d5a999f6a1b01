/*
 * Binds OrgClassRoomInfo entries into rows of list_item_orghome_classroom showing course names,
 * area, price and hire, and opens RentRoomDetailActivity for the tapped room. addItem appends and
 * refreshes, clearItem empties and refreshes, and clearData empties without telling the list view.
 * The mobile number given to setOrgMobile is read when a row is tapped, not when it is bound, so
 * setting it after the rows are shown still reaches the detail screen.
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
import cn.lanvevia.stu.bean.OrgClassRoomInfo;
import cn.lanvevia.stu.fragment.RentRoomDetailActivity;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrgClassroomAdp extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrgClassRoomInfo> roomList = new ArrayList<OrgClassRoomInfo>();
	private Context context;
	private String orgMobile;
	
	public OrgClassroomAdp(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}		
	public void clearItem(){
		roomList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Skips notifyDataSetChanged, so the list view keeps its old count until the next notify, as
	 * happens when addItem is called next with a non-empty list.
	 */
	public void clearData(){
		roomList.clear();
	}

	public void addItem(List<OrgClassRoomInfo> list){
		// A null or empty list is ignored and does not refresh the view.
		if(list != null && list.size() > 0){
			roomList.addAll(list);
			notifyDataSetChanged();
		}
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
		
	public void setOrgMobile(String orgMobile) {
		this.orgMobile = orgMobile;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.list_item_orghome_classroom, null);
		}
		TextView rooFunTxtView = ViewHolder.get(convertView, R.id.room_fun);
		TextView areaTxtView = ViewHolder.get(convertView, R.id.txt_area);
		TextView view = ViewHolder.get(convertView, R.id.txt_capacity);
		
		TextView priceTxtView = ViewHolder.get(convertView, R.id.txt_price);
		TextView hireTxtView = ViewHolder.get(convertView, R.id.txt_hire);
		
		
		final OrgClassRoomInfo roomInfo = roomList.get(position);
		if(roomInfo != null){					
			
			CourseMajor[] majorBean = roomInfo.getCourse();
			String roomFun = Utils.getCourseName(majorBean);
			String area =  roomInfo.getArea() == null ? "" : roomInfo.getArea();		
			String price = roomInfo.getPrice() == null ? "" : roomInfo.getPrice();
			String hire = roomInfo.getHire() == null ? "" : roomInfo.getHire();
			
			// A missing or empty price or area is shown as "0", while a missing hire stays blank.
			if("".equals(price)){
				price = "0";
			}
						
			if(("").equals(area)){
				area ="0";
			}
			
			rooFunTxtView.setText(roomFun);
			areaTxtView.setText(area);
			priceTxtView.setText(price);
			hireTxtView.setText(hire);
			
			
			// The listener is replaced on each bind, and roomInfo is captured final, so a tap
			// opens the room now bound to this row with the extras room_id, org_mobile and from.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
					Intent intent =  new Intent();
					intent.setClass(context, RentRoomDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("room_id", roomInfo.getId());
					bundle.putString("org_mobile", orgMobile);
					bundle.putString("from", "org");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
		}				
		return convertView;
	}
}
