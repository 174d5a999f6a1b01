/*
 * Shows a list of FundFlowBean records as rows, each with its serial, note, amount and a state
 * label. Callers fill the list through setListData, addListData or clear, and each of these
 * redraws the list. getView then reads the current list by position. After setListData the adapter
 * works on the caller's own list object, so later adds and clears change that list too.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.FundFlowBean;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StuCashPacketAdapter extends BaseAdapter {

	private List<FundFlowBean> cashPacketList = new ArrayList<FundFlowBean>();
	private LayoutInflater mInflater;
	private Context mContext;

	public StuCashPacketAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setListData(List<FundFlowBean> listData) {
		// The old list is emptied before the reference is swapped, so a list handed in by an
		// earlier setListData call ends up empty.
		cashPacketList.clear();
		cashPacketList = listData;
	   this.notifyDataSetChanged();
	}

	public void addListData(List<FundFlowBean> listData){
		cashPacketList.addAll(listData);
		this.notifyDataSetChanged();
	}

	public void clear(){
		cashPacketList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cashPacketList.size();
	}

	@Override
	public Object getItem(int position) {
		return cashPacketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_wallet_detail,null);
		}
		TextView txtFlowId = ViewHolder.get(convertView,R.id.text_flow_id);
		TextView txtNote = ViewHolder.get(convertView,R.id.txt_note);
		TextView txtMoney = ViewHolder.get(convertView,R.id.text_money);
		TextView txtState = ViewHolder.get(convertView,R.id.text_state);
		FundFlowBean bean = cashPacketList.get(position);
		if(bean != null) {
			txtFlowId.setText(bean.getSn());
			txtNote.setText(bean.getNode());
			txtMoney.setText(bean.getMoney());
			// Daybook states "1", "2" and "3" each map to a fixed label. Any other value,
			// including null, leaves the label blank; for example, "4" shows "".
			String state = "";
			if("1".equals(bean.getDaybook_state())) {
				// 已完成
				state = "已完成";
			}else if("2".equals(bean.getDaybook_state())) {
				//待处理
				state = "待处理";
			}else if("3".equals(bean.getDaybook_state())) {
				//处理中
				state = "处理中";
			}
			txtState.setText(state);
		}
		return convertView;
	}

}
