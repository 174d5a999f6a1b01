package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.MallScoreEntity;
import cn.lanvevia.stu.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MallScoreAdapter extends BaseAdapter{
	
	private List<MallScoreEntity> scoreList =new ArrayList<MallScoreEntity>();

	/**
	 * LayoutInflator
	 */
	private LayoutInflater mInflater;

	private Context mContext;

	public MallScoreAdapter(Context context){
		this.mContext=context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setListData(List<MallScoreEntity> listData){
		// The adapter's own old list is cleared before it is swapped out.
		this.scoreList.clear();
		// A copy of the given list is kept, so the caller's list is never changed here (passing
		// the same list again keeps its rows); a null list throws here.
		this.scoreList = new ArrayList<MallScoreEntity>(listData);
		notifyDataSetChanged();
	}
	public void addListData(List<MallScoreEntity> listData){
		this.scoreList.addAll(listData);
		notifyDataSetChanged();
	}
	/**
	 * Clears the list and refreshes the view.
	 */
	public void clearItem(){
		this.scoreList.clear();
		notifyDataSetChanged();
	}
	/**
	 * Clears the list without refreshing.
	 */
	public void clearData(){
		this.scoreList.clear();
	}
	@Override
	public int getCount() {
		return scoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			// Inflating with a null parent means the root's layout params from the XML are
			// ignored.
			convertView = mInflater.inflate(R.layout.item_mall_score, null);
		}
		
		TextView txtScoreType = ViewHolder.get(convertView, R.id.text_score_type);
		TextView txtScore = ViewHolder.get(convertView, R.id.text_score);

		MallScoreEntity bean = scoreList.get(position);
		
		// A null entry leaves the recycled row showing the text of whatever row used it last.
		if (bean != null){
			txtScoreType.setText(bean.getName());
			txtScore.setText(bean.getValue());
		}
		return convertView;
	}
}
