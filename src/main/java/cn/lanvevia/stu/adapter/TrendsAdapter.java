/*
 * Renders a feed of ArtTrends posts. Each row has an avatar, name and time, original or forwarded
 * text with clickable "@name" links, follow, delete or location controls chosen by the host
 * screen's tag, counts for forwards, comments and likes, an optional video and an image grid. The
 * adapter itself is the click listener for several row views, and each of those views carries its
 * item, or for the follow icon its position, as a tag. The loading flag blocks repeat navigation
 * until the handler clears it after a delay. Successful follow, like and delete calls post a
 * CircleEvent on EventBus so other screens can update.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.ArtManagementTrendsFragment;
import cn.lanvevia.stu.art.ArtTrendsDetailActivity;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.core.ConfirmDialog2;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.ArtCircleFowardFragment;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.fragment.SmallTVPlayActivity;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.view.ViewHolder;
import cn.lanvevia.stu.widget.DrawableCenterTextView;

import com.squareup.picasso.Picasso;
import com.pridalin.NineGridlayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TrendsAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Used as the back-stack name for the forward fragment and as the source tag of the delete
	 * event.
	 */
	private static final String TAG = TrendsAdapter.class.getSimpleName();
	/**
	 * setData keeps the caller's list itself, so clearData, addData and deletions also change that
	 * list.
	 */
	private List<ArtTrends> trendsData;
	private String currentPage;
	private Context context;
	private FragmentActivity activity;
	/**
	 * The viewer's id, passed on to forwardPage and to the detail screen.
	 */
	private String uID;
	/**
	 * Compared with each post's uid to tell whether the post is the viewer's own.
	 */
	private String myId;
	/**
	 * Set by a navigation click and cleared by the handler, so a second tap within the delay does
	 * nothing.
	 */
	private boolean loading = false;
	/**
	 * Only used as MAX_COUNT * 150, which gives a 1500 ms delay.
	 */
	private static final int MAX_COUNT = 10;

	/**
	 * Any message clears loading. The no-argument Handler runs on the looper of the thread that
	 * builds the adapter, so loading is only touched on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loading = false;
		}

	};
	/**
	 * Identifies the host screen. getView compares it with "ArtManagementTrendsFragment",
	 * "OrgCircle", "TechCircle" and "ClassMateHomeFragment". It is also passed into follow and
	 * like events and used as the forward fragment's tag.
	 */
	private String other_tag;

	public TrendsAdapter(Context context, String tag) {
		this.context = context;
		// The context must be a FragmentActivity, or this cast throws. The activity supplies
		// resources and the fragment manager.
		this.activity = (FragmentActivity) context;
		this.trendsData = new ArrayList<ArtTrends>();
		this.other_tag = tag;
		myId = SPUtils.getUID(ContextApplication.appContext);
	}

	/**
	 * Re-reads the stored id, for use after the logged-in user changes, because myId is otherwise
	 * only read in the constructor.
	 */
	public void setMyId() {
		myId = SPUtils.getUID(ContextApplication.appContext);
	}

	public void setData(List<ArtTrends> trendsData) {
		this.trendsData = trendsData;
		notifyDataSetChanged();
	}

	public void setCurrentPage(String page) {
		this.currentPage = page;
	}

	public void setUID(String userId) {
		this.uID = userId;
	}

	public void clearData() {
		trendsData.clear();
		notifyDataSetChanged();
	}

	public void addData(List<ArtTrends> list) {
		trendsData.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return trendsData.size();
	}

	@Override
	public ArtTrends getItem(int position) {
		return trendsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.art_item_artcircle_dynamic, null);
		}
		ImageView cir_img_head = ViewHolder.get(convertView, R.id.cir_img_head);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		LinearLayout ll_is_transmit = ViewHolder.get(convertView, R.id.ll_is_transmit);
		TextView tv_followed_name = ViewHolder.get(convertView, R.id.tv_followed_name);
		ImageView iv_follow = ViewHolder.get(convertView, R.id.iv_follow);
		TextView tv_position = ViewHolder.get(convertView, R.id.tv_position);
		TextView tv_dev_content = ViewHolder.get(convertView, R.id.tv_dev_content);
		NineGridlayout vg_photos_layout = ViewHolder.get(convertView, R.id.vg_photos_layout);

		DrawableCenterTextView tv_transmit = ViewHolder.get(convertView, R.id.tv_transmit);
		DrawableCenterTextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
		final DrawableCenterTextView tv_favour = ViewHolder.get(convertView, R.id.tv_favour);
		final ImageView videoThumbImgView = ViewHolder.get(convertView,
				R.id.video_thumb);
		FrameLayout videoLayout = ViewHolder.get(convertView, R.id.videoLayout);
		ImageView videoPlayer = ViewHolder.get(convertView, R.id.playBtn);
		TextView tv_assign_content = ViewHolder.get(convertView, R.id.tv_assgin_content);
		LinearLayout layout_dev_content = ViewHolder.get(convertView, R.id.layout_dev_content);
		ImageView iv_delete = ViewHolder.get(convertView, R.id.iv_trends_delete);

		// The tags let the shared onClick find this row's post without needing the position.
		cir_img_head.setOnClickListener(this);
		cir_img_head.setTag(getItem(position));
		tv_name.setOnClickListener(this);
		tv_name.setTag(getItem(position));

		String role = getItem(position).role;
		// The role picks the default avatar: "1" uses male_classmate, "2" uses male_teacher_def,
		// and any other value uses icon_logo. The same drawable serves as placeholder and error
		// image when a headimg URL exists.
		if ("1".equals(role)) {
			if (!TextUtils.isEmpty(getItem(position).headimg)) {
				Picasso.with(context).load(getItem(position).headimg)
				.placeholder(R.drawable.male_classmate)
				.error(R.drawable.male_classmate)
				.resizeDimen(R.dimen.art_trends_header_width, R.dimen.art_trends_header_height)
				.centerCrop()
				.into(cir_img_head);
			} else {
				Picasso.with(context).load(R.drawable.male_classmate)
						.into(cir_img_head);
				// With no headimg, a logged-in viewer's own post shows default_mine in place of
				// male_classmate.
				if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
					if (myId.equals(getItem(position).uid)) {
						Picasso.with(context)
								.load(R.drawable.default_mine)
								.into(cir_img_head);
					}
				}
			}
		} else if ("2".equals(role)) {
			if (!TextUtils.isEmpty(getItem(position).headimg)) {
				Picasso.with(context).load(getItem(position).headimg)
						.resizeDimen(R.dimen.art_trends_header_width, R.dimen.art_trends_header_height)
						.placeholder(R.drawable.male_teacher_def)
						.centerCrop()
						.error(R.drawable.male_teacher_def)
						.into(cir_img_head);
			} else {
				Picasso.with(context)
						.load(R.drawable.male_teacher_def)
						.into(cir_img_head);
			}
		} else {
			if (!TextUtils.isEmpty(getItem(position).headimg)) {
				Picasso.with(context).load(getItem(position).headimg)
				.resizeDimen(R.dimen.art_trends_header_width, R.dimen.art_trends_header_height)
				.centerCrop()
				.placeholder(R.drawable.icon_logo)
				.error(R.drawable.icon_logo)
				.into(cir_img_head);
			} else {
				Picasso.with(context).load(R.drawable.icon_logo)
						.into(cir_img_head);
			}
		}
		tv_name.setText(getItem(position).nickname);
		tv_time.setText(getItem(position).ctime);

		// isAssign "0" marks an original post. Any other value is treated as a forward, which
		// needs parentInfo, assignInfo and fanartInfo to be present.
		if ("0".equals(getItem(position).isAssign)) {
			// 不是转发动态
			ll_is_transmit.setVisibility(View.GONE);
			String str_trends = getItem(position).trends;
			if (str_trends == null || "".equals(str_trends)) {
				tv_dev_content.setVisibility(View.GONE);
			} else {
				tv_dev_content.setText(getItem(position).trends);
				tv_dev_content.setVisibility(View.VISIBLE);
			}
			tv_assign_content.setText("");
			tv_assign_content.setVisibility(View.GONE);
		} else {
			// 是转发动态
			ll_is_transmit.setVisibility(View.VISIBLE);
			tv_followed_name.setText(getItem(position).parentInfo.name);

			// Builds the forward chain: this post's own words, then "@nickname : text" for each
			// earlier forward. nStart marks where each "@nickname" begins, so every span covers
			// only that name. Example: own words "nice" give nStart 4, appending "@Bo" gives nEnd
			// 7, and the span is [4,7). Appending " : hi" brings the length to 12, which becomes
			// the next nStart.
			SpannableStringBuilder style = new SpannableStringBuilder();
			int nStart = getItem(position).assignInfo.length();
			style.append(getItem(position).assignInfo);
			// 被转发人的集合
			List<ArtTrends.AssignInfo> assingList = getItem(position).assignList;
			if (assingList != null && assingList.size() > 0) {
				final int len = assingList.size();
				for (int i = 0; i < len; i++) {
					final ArtTrends.AssignInfo assignInfo = assingList.get(i);
					final String nickname = assignInfo.nickname;
					style.append("@" + nickname);
					int nEnd = style.length();
					// Each span captures its own loop's assignInfo, so a tap opens that
					// forwarder's page with their role and uid.
					ClickableSpan click = new ClickableSpan() {
						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(context.getResources().getColor(
									R.color.main_color));
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {

							if (!loading) {
								loading = true;
								ArtApiUtil.getInstance().forwardPage(context,
										uID, assignInfo.role, assignInfo.uid);

								// Clears loading after 1500 ms.
								handler.sendEmptyMessageDelayed(0,
										MAX_COUNT * 150);
							}

						}
					};
					style.setSpan(click, nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.append(" : " + assignInfo.assignInfo);
					nStart = style.length();
				}
			}
			// The forwarder's own words, followed by the earlier forwards when there are any.
			tv_assign_content.setText(style);
			tv_assign_content.setVisibility(View.VISIBLE);
			// Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
			tv_assign_content.setMovementMethod(LinkMovementMethod
					.getInstance());

			// The quoted original is a single "@name" span over [0, nEnd), followed by " : text"
			// only when the original has text.
			int x_start = 0;
			SpannableStringBuilder style2 = new SpannableStringBuilder();
			layout_dev_content.setBackgroundColor(context.getResources()
					.getColor(R.color.bg_color));

			String fannartInfoName = getItem(position).fanartInfo.name;
			style2.append("@" + fannartInfoName);

			int nEnd = style2.length();

			// The "@name" span opens the home page of the user it names (fanartInfo).
			ClickableSpan click = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(
							R.color.main_color));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {

					if (!loading) {
						loading = true;
						// getItem(position) is read when the tap happens, so the link uses
						// whatever post is at this position at that moment.
						ArtApiUtil.getInstance().forwardPage(context, uID,
								getItem(position).fanartInfo.role, getItem(position).fanartInfo.id);

						handler.sendEmptyMessageDelayed(0, MAX_COUNT * 150);
					}

				}
			};

			style2.setSpan(click, x_start, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			String ori_trends = getItem(position).trends;
			if (ori_trends == null || "".equals(ori_trends)) {

			} else {
				style2.append(" : " + ori_trends);
			}

			tv_dev_content.setVisibility(View.VISIBLE);
			tv_dev_content.setText(style2);
			tv_dev_content.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Own post on the management screen shows the delete icon. Own post elsewhere shows none
		// of the three controls. On the circle and classmate screens only the location text
		// appears. Anywhere else the follow icon appears when focusState is "0", alongside the
		// location text.
		if (getItem(position).uid.equals(myId)
				&& other_tag.equals("ArtManagementTrendsFragment")) {
			iv_follow.setVisibility(View.GONE);
			tv_position.setVisibility(View.GONE);
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setOnClickListener(this);
			// The delete icon's tag holds the post, and deleteArtTrends receives this view.
			iv_delete.setTag(getItem(position));
		} else if (getItem(position).uid.equals(myId) && !other_tag.equals("ArtManagementTrendsFragment")) {
			iv_follow.setVisibility(View.GONE);
			tv_position.setVisibility(View.GONE);
			iv_delete.setVisibility(View.GONE);
		} else if (other_tag.equals("OrgCircle") || other_tag.equals("TechCircle") || other_tag.equals("ClassMateHomeFragment")) {
			iv_follow.setVisibility(View.GONE);
			iv_delete.setVisibility(View.GONE);
			tv_position.setVisibility(View.VISIBLE);
			tv_position.setText(getItem(position).distInfo);
		} else {
			if ("0".equals(getItem(position).focusState)) {
				iv_follow.setImageResource(R.drawable.followed);
				// The tag holds the position as an Integer, which onClick unboxes to index
				// trendsData.
				iv_follow.setTag(position);
				iv_follow.setOnClickListener(this);
				iv_follow.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the
				// same.
				iv_follow.setVisibility(View.INVISIBLE);
			}
			tv_position.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.GONE);
			tv_position.setText(getItem(position).distInfo);
		}

		// A count of "0" shows the action label instead of the number. The comment and like counts
		// below follow the same rule.
		if ("0".equals(getItem(position).assignNum)) {
			tv_transmit.setText("转发");
		} else {
			tv_transmit.setText(getItem(position).assignNum);
		}

		tv_transmit.setTag(getItem(position));
		tv_transmit.setOnClickListener(this);

		if ("0".equals(getItem(position).commentNum)) {
			tv_comment.setText("评论");
		} else {
			tv_comment.setText(getItem(position).commentNum);
		}

		if ("0".equals(getItem(position).zanNum)) {
			tv_favour.setText("赞");
		} else {
			tv_favour.setText(getItem(position).zanNum);
		}
		tv_favour.setTag(getItem(position));
		tv_favour.setOnClickListener(this);

		Drawable drawable = null;

		// zanState "1" shows the liked icon. Any other value shows the not-liked icon.
		if ("1".equals(getItem(position).zanState)) {
			drawable = activity.getResources().getDrawable(
					R.drawable.art_favour_foucs);
		} else {
			drawable = activity.getResources().getDrawable(
					R.drawable.art_favour_nofoucs);
		}
		// setCompoundDrawables uses the drawable's existing bounds, so without setBounds the icon
		// would not be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_favour.setCompoundDrawables(drawable, null, null, null);

		if ((getItem(position).videoThumb != null)
				&& (!"".equals(getItem(position).videoThumb))) {
			videoLayout.setVisibility(View.VISIBLE);
			Picasso.with(context)
					.load(getItem(position).videoThumb)
					.fit()
					.centerCrop()
					.error(R.drawable.art_circle_video_placeholder)
					.placeholder(R.drawable.art_circle_video_placeholder)
					.into(videoThumbImgView);

			// Opens the player with the post's video path and thumbnail.
			videoPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!loading) {
						loading = true;
						// 跳转
						Intent intent = new Intent(context,
								SmallTVPlayActivity.class);
						Bundle bundle = new Bundle();
						String thumb = getItem(position).videoThumb;
						String video_url = getItem(position).videoPath;
						bundle.putString("video_source", video_url);
						bundle.putString("thumb", thumb);
						intent.putExtras(bundle);
						context.startActivity(intent);

						handler.sendEmptyMessageDelayed(0, 1500);
					}
				}
			});

		} else {
			videoLayout.setVisibility(View.GONE);
		}

		// Only the thumb URL of each image goes to the grid.
		if ((getItem(position).imgs != null)
				&& (getItem(position).imgs.size() > 0)) {
			List<String> imgList = new ArrayList<String>();
			for (int i = 0; i < getItem(position).imgs.size(); i++) {
				imgList.add(getItem(position).imgs.get(i).thumb);
			}
			vg_photos_layout.setImagesPathData(imgList);
		} else {
			vg_photos_layout.setImagesPathData(null);
			vg_photos_layout.setVisibility(View.GONE);
		}

		// Tapping anywhere else on the row opens the post's detail screen with its id and the
		// viewer's id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading) {
					loading = true;
					// 跳转详情页
					String trends_id = getItem(position).id;
					Bundle bundle = new Bundle();
					bundle.putString("trendsId", trends_id);
					bundle.putString("uID", uID);
					Intent intent = new Intent(context,
							ArtTrendsDetailActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);

					handler.sendEmptyMessageDelayed(0, 1500);
				}
			}
		});

		return convertView;
	}

	/**
	 * Follow, forward and like need a logged-in user and otherwise open LoginActivity. Avatar and
	 * name taps and delete do not check login here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_follow:
			if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
				final ImageView imageView = (ImageView) v;

				ArtApiUtil.getInstance().follow(
						imageView,
						trendsData.get((int) imageView.getTag()),
						new ArtApiUtil.ResultCallback() {
							@Override
							public void notify(boolean success, Object data) {
								if (success) {
									ArtTrends treand = (ArtTrends) data;
									// Updates every post by the same author, not just this row.
									updateGuanzhuStatus(treand.uid,
											treand.focusState);
									T.show(context, "关注成功", 1);
									CircleEvent event = new CircleEvent(5,
											other_tag);
									event.setTrendsID(treand.id);// 把动态的ID放进去
									event.setUidHi(treand.uid); //把对方的ID放进去
									event.setFocusState(treand.focusState);
									EventBus.getDefault().post(event);
								}
							}

						});
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.tv_transmit:
			if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
				ArtTrends artTrends = (ArtTrends) v.getTag();
				TextView tv = (TextView) v;
				// Covers the screen with the forward fragment under android.R.id.content.
				// Back-stack name TAG lets Back close it.
				activity.getSupportFragmentManager().beginTransaction()
						.addToBackStack(TAG)
						.add(android.R.id.content, new ArtCircleFowardFragment(tv, artTrends), other_tag).commit();
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}

			break;
		case R.id.tv_comment:
			break;
		case R.id.tv_favour:
			if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
				final TextView tv = (TextView) v;
				final ArtTrends trends = (ArtTrends) tv.getTag();
				ArtApiUtil.getInstance().like(tv, trends, new ArtApiUtil.ResultCallback() {
					@Override
					public void notify(boolean success, Object data) {
						if (success) {
							// The event reads trends.zanState and zanNum after afterLike has run
							// with this post.
							ArtApiUtil.getInstance().afterLike(tv, trends);
							CircleEvent event = new CircleEvent(1, other_tag);
							event.setTrendsID(trends.id);
							event.setZanState(trends.zanState);
							// 将点赞数量放到Event中
							event.setZanNum(trends.zanNum);
							EventBus.getDefault().post(event);
						}
					}
				});
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}

			break;
		case R.id.cir_img_head:
		case R.id.tv_name:
		case R.id.tv_followed_name:
			// Opens the author's page using the role and uid of the post stored in the view's tag.
			String role = ((ArtTrends) v.getTag()).role;
			String objId = ((ArtTrends) v.getTag()).uid;
			ArtApiUtil.getInstance().forwardPage(context, uID, role, objId);
			break;
		case R.id.iv_trends_delete:
			delTrend(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Must be set before a delete tap, because delTrend shows its dialog through this fragment's
	 * child FragmentManager.
	 */
	ArtManagementTrendsFragment artManagementTrendsFragment;

	public void setArtManagementTrendsFragment(
			ArtManagementTrendsFragment artManagementTrendsFragment) {
		this.artManagementTrendsFragment = artManagementTrendsFragment;
	}

	/**
	 * Asks for confirmation first. On confirm it sends the delete request, and on success it
	 * removes the returned post from the list and posts an event. The dialog is dismissed whether
	 * or not the request succeeded.
	 */
	private void delTrend(final View delView) {
		final ConfirmDialog2 confirmDialog = ConfirmDialog2.newInstance(
				"温馨提示", "您确认删除该条动态？");
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArtApiUtil.getInstance().deleteArtTrends((ImageView) delView,
						new ArtApiUtil.ResultCallback() {
							@Override
							public void notify(boolean success, Object data) {
								if (success) {
									// 删除
									trendsData.remove((ArtTrends) data);
									notifyDataSetChanged();
									CircleEvent circleEvent = new CircleEvent(4,
											TAG);
									circleEvent.setDongtaiStatus(1);
									EventBus.getDefault().post(circleEvent);
								}
								confirmDialog.dismiss();
							}
						});
			}
		};
		confirmDialog.setConfirmListener(listener);
		// 获得当前的FragmentManager
		FragmentManager fManager = artManagementTrendsFragment
				.getChildFragmentManager();
		confirmDialog.show(fManager, "confirmDialog");
	}

	/**
	 * 更新关注状态
	 */
	private void updateGuanzhuStatus(String uid, String focus_state) {
		// Sets the new state on each post whose author matches uid, then redraws once. Example:
		// three posts by user 7 all switch their follow state together.
		if ((trendsData != null) && (trendsData.size() > 0)) {
			for (int i = 0; i < trendsData.size(); i++) {
				String user_id = trendsData.get(i).uid;
				if (uid.equals(user_id)) {
					trendsData.get(i).focusState = focus_state;
				}
			}
			notifyDataSetChanged();
		}
	}
}
