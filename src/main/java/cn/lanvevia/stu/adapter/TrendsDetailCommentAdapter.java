/*
 * Binds comment items to the rows of a list, loading each avatar through Picasso and filling in
 * the nickname, time and text. Tapping an avatar calls ArtApiUtil.forwardPage with the commenter's
 * role and uid. On rows belonging to the signed-in user, a delete icon posts the comment id, token
 * and uid through OkHttpClientManager. The reply is handled by posting to a Handler, and a
 * successful reply removes the item from the adapter's list and refreshes the rows.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.TrendsDetailData.CommentItem;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.http.OkHttpClientManager.Param;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.view.ViewHolder;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendsDetailCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's own list object. setSendComment removes items from it, so the caller
	 * sees the deletion too.
	 */
	private List<CommentItem> list;
	/**
	 * This id is passed only to forwardPage as the viewer. The delete check reads the uid from
	 * SPUtils instead.
	 */
	private String curUID;

	public TrendsDetailCommentAdapter(Context context,
			List<CommentItem> list, String uid) {
		this.context = context;
		this.list = list;
		curUID = uid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the comment id, so ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old listeners and content, so each bind below sets them again
		// for the current position.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_trends_detail_common, null);
		}
		final ImageView cir_img_head_commoner = ViewHolder.get(convertView,
				R.id.cir_img_head_commoner);

		// Each bind creates a new listener that captures this position, so a tap on a reused row
		// opens the current row's user.
		cir_img_head_commoner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArtApiUtil.getInstance().forwardPage(context, curUID,
						getItem(position).role, getItem(position).uid);
			}
		});

		ImageView iv_trends_delete = ViewHolder.get(convertView,
				R.id.iv_trends_delete);

		TextView tv_trends_nickname = ViewHolder.get(convertView,
				R.id.tv_trends_nickname);
		TextView tv_trends_time = ViewHolder.get(convertView,
				R.id.tv_trends_time);
		TextView tv_comment_info = ViewHolder.get(convertView,
				R.id.tv_comment_info);

		// An empty head image URL skips Picasso, and the ImageView is left as it is. A failed load
		// shows icon_logo.
		if (!TextUtils.isEmpty(getItem(position).headimg)) {
			Picasso.with(context).load(getItem(position).headimg)
					.error(R.drawable.icon_logo).into(cir_img_head_commoner);
		}
		tv_trends_nickname.setText(getItem(position).nickname);
		tv_trends_time.setText(getItem(position).ctime);
		tv_comment_info.setText(getItem(position).info);

		// The delete icon is shown only on the signed-in user's own comments; a null uid throws here.
		// Both branches set visibility because convertView is recycled and may carry the previous
		// row's state.
		if (getItem(position).uid.equals(SPUtils.getUID(ContextApplication.appContext))) {
			iv_trends_delete.setVisibility(View.VISIBLE);
			// In the other branch the listener is not cleared, but the view is GONE, so it cannot
			// be tapped.
			iv_trends_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSendComment(getItem(position));
				}
			});
		} else {
			iv_trends_delete.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Sends the delete request for one comment; on success the item is removed from the list and
	 * the view refreshed, on error or refusal only a message is shown.
	 */
	private void setSendComment(final CommentItem commentItem) {

		// The same stored uid is sent as both uid and user_main_id.
		final String uid = SPUtils.getUID(ContextApplication.appContext);
		final Param[] params = new Param[] {
				new Param("token", Constants.getToken()),
				new Param("uid", uid),
				new Param("user_main_id", uid),
				new Param("commentId", commentItem.id) };
		OkHttpClientManager.getInstance().postAsyn(
				CompressUrl.URL_SNS_TRENDS_DELETECOMMENT,
				new GsonCallBack<DataResp<Boolean>>() {
					// Nothing runs after the request whether it succeeds or fails. Success and
					// failure are handled separately below.
					@Override
					protected void afterAll(boolean successful) {
					}

					@Override
					public void onSuccess(Headers headers,
							DataResp<Boolean> resp) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// A reply whose code is not success leaves the comment in place and
								// shows the server's message.
								if (!resp.success()) {
									SVProgressHUD.showErrorWithStatus(context, resp.msg);
									return;
								}
								SVProgressHUD.showSuccessWithStatus(context,
										"删除成功");
								// The item is removed by object from the shared list, and
								// notifyDataSetChanged then rebinds the remaining rows.
								list.remove(commentItem);
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onError(int statusCode, Request request,
							final Exception e) {
						// Failures are only logged and reported. The list is left unchanged.
						L.d("----->" + request.toString());
						L.d("----->" + e.getMessage());
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								SVProgressHUD.showSuccessWithStatus(context,
										"删除失败");
							}
						});
					}
				}, params);
	}
}
