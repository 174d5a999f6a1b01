/*
 * Lists teacher trends and fills each row with its time, text and zan, zhuanfa and comment counts.
 * Taps send POST requests through one shared OkHttpClient. The zhuanfa tap calls Transmit, which
 * posts to URL_SNS_TRENDS_ADD and, on success, replaces the tapped item with the returned trend.
 * The zan tap calls ZanAndFocus, which posts to URL_SNS_TRENDS_ADDZAN and, on success, flips the
 * item's zan state and count. Both requests carry the CompressUrl token and the SPUtils uid, and
 * both redraw the list when a successful reply arrives. The list grows through addListItem,
 * empties through clearItem, and changes in place through the two reply handlers.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TrandInfo;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.view.ViewHolder;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;
import com.pridalin.NineGridlayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherCircleAdp extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private List<TrandInfo> trandInfoList;
    private ListView mListView;
    private Context context;
	/**
	 * One client is shared by every request this adapter sends.
	 */
	OkHttpClient okHttpClient = new OkHttpClient();
    public TeacherCircleAdp(Context context) {
        this.trandInfoList = new ArrayList<TrandInfo>();
        this.context = context;
    }
    public void setListView(ListView lisv) {
    	this.mListView = lisv;
    }
    public void addListItem(List<TrandInfo> list){
    	this.trandInfoList.addAll(list);
    	this.notifyDataSetChanged();
    }
    public void clearItem() {
    	this.trandInfoList.clear();
    	this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return trandInfoList.size();
    }
    @Override
    public Object getItem(int position) {
        return trandInfoList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	final TrandInfo trendInfo = trandInfoList.get(position);
        if(convertView == null) {
        	// The inflater is fetched only when a new row must be created; recycled rows reuse
        	// their view as is.
        	layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_circle_teacher,null);
        }
        TextView timeTxtView = (TextView) ViewHolder.get(convertView, R.id.item_more_person_home_dongtai_time);
        TextView contentTxtView = (TextView) ViewHolder.get(convertView, R.id.item_more_person_home_dongtai_content);
        TextView zhuanfaTxtView = (TextView) ViewHolder.get(convertView, R.id.item_circle_dongtai_zhuanfa);
        // A new listener replaces the one from the row's earlier item on every bind, so a tap acts
        // on the item the row shows now.
        zhuanfaTxtView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The position is captured when the row is bound; Transmit finds the item again
				 // when the reply arrives, in case the list has changed.
				 Transmit(trendInfo.getId(),position);
			}
		});
        TextView commentTxtView = (TextView) ViewHolder.get(convertView, R.id.item_circle_dongtai_comment);
        commentTxtView.setOnClickListener(this);
        TextView zanTxtView = (TextView) ViewHolder.get(convertView, R.id.item_more_person_home_dongtai_zan);
        zanTxtView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current zan state is passed along because it decides whether the request
				// asks for action "1" or "2".
				ZanAndFocus(trendInfo.getId(), trendInfo.getZanState(),position);
			}
		});
        NineGridlayout toolbarGrid = (NineGridlayout) ViewHolder.get(convertView, R.id.vg_photos_layout);
        // Each of the three counts becomes a label the same way: null is treated as empty, empty
        // becomes 0 in parentheses, and anything else is wrapped as is. For example, a zan count
        // of "12" gives "赞(12)" and null gives "赞(0)".
        String zan_num;
		if(trendInfo.getZanNum() == null) {
			zan_num = "";
		}else {
			 zan_num = trendInfo.getZanNum();
		}
		if("".equals(zan_num)) {
			zan_num = "赞(0)";
		}else {
			zan_num = "赞("+zan_num+")";
		}
		String zhuanfa_num;
		if(trendInfo.getAssignNum() == null) {
			zhuanfa_num = "";
		}else {
			zhuanfa_num = trendInfo.getAssignNum();
		}
		if("".equals(zhuanfa_num)) {
			zhuanfa_num = "转发(0)";
		}else {
			zhuanfa_num = "转发("+zhuanfa_num+")";
		}
		String comment_num;
		if(trendInfo.getCommentNum() == null) {
			comment_num = "";
		}else {
			comment_num = trendInfo.getCommentNum();
		}
		if("".equals(comment_num)) {
			comment_num = "评论(0)";
		}else {
			comment_num = "评论("+comment_num+")";
		}
        zanTxtView.setText(zan_num);
        zhuanfaTxtView.setText(zhuanfa_num);
        commentTxtView.setText(comment_num);
        timeTxtView.setText(trendInfo.getCtime());
        contentTxtView.setText(trendInfo.getTrends());
		List<String> list = new ArrayList<>();
		list.add("http://img.school-app.example/2015/11/18/20151118111655_726549_5262_1.png");
		toolbarGrid.setImagesPathData(list);
        return convertView;
    }
	@Override
	public void onClick(View v) {
		v.getId();
	}
	/**
	 * 转发
	 * @param backId
	 */
	private void Transmit(String backId,final int position) {
		String uid = SPUtils.getUID(context);
		// The item object is captured before the request goes out, so the reply can look it up
		// again by equals rather than by its old position.
		final TrandInfo original = trandInfoList.get(position);
		RequestBody requestBody = new FormEncodingBuilder()
				.add("token", CompressUrl.getToken())
				.add("uid",uid)
				.add("user_main_id", uid)
				.add("backId", backId)
				.build();
		Request request = new Request.Builder().url(CompressUrl.URL_SNS_TRENDS_ADD).post(requestBody).build();
		// The callback is typed to DataResp<TrandInfo>, so resp.data is the trend object built
		// from the server's reply.
		okHttpClient.newCall(request).enqueue(new GsonCallBack<DataResp<TrandInfo>>() {
			@Override
			public void onSuccess(Headers headers, DataResp<TrandInfo> resp) {
				if (resp.success()) {
					Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
					// The forwarded trend returned by the server replaces the original item, if it
					// is still in the list.
					int current = trandInfoList.indexOf(original);
					// If the item was removed or the list was cleared in the meantime, indexOf
					// gives -1 and nothing is replaced, though the redraw still runs.
					if (current >= 0) {
						trandInfoList.set(current,resp.data);
					}
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onError(int i, Request request, Exception e) {
				T.showShort(context, e.getMessage());
			}

			@Override
			protected void afterAll(boolean successful) {
			}
			
		});
	}
	/**
	 * 点赞/取消点赞
	 * @param trends_id
	 * @param zan_state
	 */
	private void ZanAndFocus(String trends_id, String zan_state,int position) {
		String uid = SPUtils.getUID(context);
		// The tapped item itself is kept, so the reply updates that object even if items were
		// added to the list in between.
		final TrandInfo item = trandInfoList.get(position);
		RequestBody requestBody = new FormEncodingBuilder()
				.add("token", CompressUrl.getToken())
				.add("user_main_id", uid)
				.add("uid", uid)
				.add("trendsId", trends_id)
				.add("actionType", "0".equals(zan_state) ? "1" : "2")
				.build();
		Request request = new Request.Builder().url(CompressUrl.URL_SNS_TRENDS_ADDZAN).post(requestBody).build();
		okHttpClient.newCall(request).enqueue(new GsonCallBack<DataResp<Object>>() {
			@Override
			public void onSuccess(Headers headers, DataResp<Object> resp) {
				if (resp.success()) {
					Toast.makeText(context, resp.msg, Toast.LENGTH_SHORT).show();
					// The item's zan state flips and its count follows, so the row shows the new
					// label and the next tap sends the opposite action.
					int zanNum = TextUtils.isEmpty(item.getZanNum()) ? 0 : Integer.parseInt(item.getZanNum());
					// The count is changed before the state flips, so both read the same old
					// state. For example, count "5" with state "0" becomes "6" with state "1", and
					// tapping again goes back to "5" and "0".
					item.setZanNum(String.valueOf("0".equals(item.getZanState()) ? zanNum + 1 : zanNum - 1));
					item.setZanState("0".equals(item.getZanState()) ? "1" : "0");
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onError(int i, Request request, Exception e) {
				T.showShort(context, e.getMessage());
			}

			@Override
			protected void afterAll(boolean successful) {
			}
			
		});
	}
	/**
	 * 通过simpleadapter代理来加载图片
	 * @param imgUrlArray
	 * @return
	 */
	private SimpleAdapter getMenuAdapter(String[] imgUrlArray) {
		// Each URL becomes a one-key map so SimpleAdapter can bind it to item_image under the
		// "itemImage" key.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imgUrlArray.length; ++i) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imgUrlArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(context, data, R.layout.item_simple_imgview, new String[] { "itemImage" },
				new int[] { R.id.item_image });
		simperAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean isFlag = false;
				// Only an ImageView paired with a String value is handled here. Returning false
				// for anything else lets SimpleAdapter do its default binding.
				if ((view instanceof ImageView) & (data instanceof String)) {
					ImageView iv = (ImageView) view;
					String imgUrl = (String) data;
					// An empty URL loads icon_logo directly, and a failed load of a real URL falls
					// back to the same drawable through error().
					if (!TextUtils.isEmpty(imgUrl)) {
						Picasso.with(context)
								.load(imgUrl)
								.error(R.drawable.icon_logo)
								.into(iv);
					}else {
						Picasso.with(context)
								.load(R.drawable.icon_logo)
								.into(iv);
					}
					isFlag = true;
				}
				return isFlag;
			}
		});
		
		return simperAdapter;
	}
	
}
