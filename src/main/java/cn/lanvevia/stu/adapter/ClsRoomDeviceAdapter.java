/*
 * Shows ClsRoomDevice entries as rows with the device name and a marker image visible only when
 * is_device is "1". Rows are recycled through a Holder kept as the view tag.
 */
package cn.lanvevia.stu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.ClsRoomDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClsRoomDeviceAdapter extends BaseAdapter {
	HashMap isSelect;
	public static int temp = -1;
	private List<ClsRoomDevice> deviceList = new ArrayList<ClsRoomDevice>();
	Activity context;
	private String str;

	
	public ClsRoomDeviceAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * setDeviceList keeps the caller's list itself without refreshing.
	 */
	public void setDeviceList(List<ClsRoomDevice> deviceList) {
		this.deviceList = deviceList;
	}
	
	/**
	 * resetDeviceList clears the current list and refills it. After setDeviceList, that current
	 * list is the caller's own list.
	 */
	public void resetDeviceList(List<ClsRoomDevice> list){
		deviceList.clear();
		deviceList.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<ClsRoomDevice> getDeviceList(){
		return deviceList;
	}
	
	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		TextView deviceDesc;
		ImageView imgView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when there is no recycled view. The Holder saved as its tag
		// spares reused rows the findViewById lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.device_checkbox_txtview,
					null);

			holder = new Holder();
			holder.deviceDesc = (TextView) convertView
					.findViewById(R.id.device_desc);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.device_sel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ClsRoomDevice clsRoomDevice = deviceList.get(position);
		holder.deviceDesc.setText(clsRoomDevice.getName());
		String is_dev = clsRoomDevice.getIs_device();
		// Both branches set visibility because a recycled row may still show the previous item's
		// marker. Any value other than "1", null included, hides it.
		if("1".equals(is_dev)){
			holder.imgView.setVisibility(View.VISIBLE);
		}else{
			holder.imgView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
