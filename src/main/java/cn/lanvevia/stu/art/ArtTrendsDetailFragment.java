/*
 * Shows the detail page of one art-circle post: it fetches the post and its first page of comments
 * from the server, then renders the author, text, counts, images, video and comments. initView
 * binds the views, reads the post id and user id from the host Activity's Intent and starts
 * getData. On success, getData stores the result in mTrendsDetailData and sends message 0 to
 * mHandler, which calls initTrendsDetail and fills the comment list on the main thread. Follow,
 * forward, like and send-comment all pass through onClick. Each needs a logged-in user and
 * otherwise opens LoginActivity, and each success posts a CircleEvent on EventBus.
 */
package cn.lanvevia.stu.art;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsDetailCommentAdapter;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.art.bean.TrendsDetailData;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.ArtCircleFowardFragment;
import cn.lanvevia.stu.fragment.BaseFragment;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.fragment.SmallTVPlayActivity;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.KeyBoardUtils;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.ListViewAutoHight;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.widget.DrawableCenterTextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.pridalin.NineGridlayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows one post. Its fields are set in initView, refilled on every reload by
 * initTrendsDetail, and read by the click handlers.
 */
public class ArtTrendsDetailFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = "ArtTrendsDetailFragment";
	/**
	 * trendsId and uID come from the host Activity's Intent extras and stay null if it has none.
	 * uID is passed to the comment adapter and to forwardPage.
	 */
	private String trendsId;
	private String uID;

	public ImageView cir_img_head;
	public TextView tv_name;
	public TextView tv_time;
	public LinearLayout ll_is_transmit;
	public TextView tv_followed_name;
	public ImageView iv_follow;
	public TextView tv_position;
	public TextView tv_dev_content ;
	public NineGridlayout vg_photos_layout;
	public FrameLayout videoLayout;
	public ImageView videoThumbImgView;
	public ImageView videoPlayer;
	public DrawableCenterTextView tv_transmit;
	public DrawableCenterTextView tv_comment;
	public DrawableCenterTextView tv_favour;
	private ListView lv_commons;
	private EditText et_comment;
	private TextView tv_send_comment;

	/**
	 * LoX holds the latitude and LoY the longitude, as strings. Both are empty strings when no
	 * location is known. They are kept so the reload after a comment sends the same coordinates.
	 */
	String LoX;
	String LoY;
	private ScrollView sv_scroll;
	/**
	 * Assigned in the network callback and read by mHandler and the click handlers. It stays null
	 * until the first successful load.
	 */
	private TrendsDetailData mTrendsDetailData;
	/**
	 * Network callbacks may arrive off the main thread, so results are handed to this Handler,
	 * which was created with the fragment on the main thread, and all view updates happen here.
	 * Message 0 means mTrendsDetailData has just been replaced and the page and comment list must
	 * be rebuilt. Once the page has gone (no context), late results are dropped.
	 */
	private Handler mHandler = new Handler() {
		// Posted Runnables also pass through dispatchMessage. So once the context is gone, the HUD
		// show, error and dismiss tasks queued by getData are dropped as well, not only message 0.
		@Override
		public void dispatchMessage(Message msg) {
			if (getContext() != null) {
				super.dispatchMessage(msg);
			}
		}

		@Override
		public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The header must be rebuilt before the adapter is set. Both read the same freshly
                // replaced mTrendsDetailData.
                initTrendsDetail();
                //填充评论列表
                lv_commons.setAdapter(new TrendsDetailCommentAdapter(getContext(), mTrendsDetailData.comment.list, uID));
                // The nested ListView is sized from its rows. The page then scrolls to the bottom
                // after every rebuild, including the reload that follows a new comment.
                ListViewAutoHight.setListViewHeightBasedOnChildren(lv_commons);
                sv_scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
		}
	};
	/**
	 * Fills the header, text, counts, media and listeners from mTrendsDetailData.info. It must run
	 * on the main thread with data loaded. It runs again on each reload, so tags and listeners are
	 * simply set again.
	 */
	private void initTrendsDetail(){
		cir_img_head.setOnClickListener(this);
		String role = mTrendsDetailData.info.role;

		// Role "1" falls back to the classmate avatar, "2" to the teacher avatar and any other
		// value to the app logo. An empty URL sets the fallback directly; a failed load uses it as
		// Picasso's error image.
		if ("1".equals(role)) {
			if (!TextUtils.isEmpty(mTrendsDetailData.info.headimg)) {
				Picasso.with(getContext())
						.load(mTrendsDetailData.info.headimg)
						.error(R.drawable.male_classmate)//错误显示的默认图
						.into(cir_img_head);
			} else {
				cir_img_head.setImageResource(R.drawable.male_classmate);
			}
		} else if ("2".equals(role)) {
			if (!TextUtils.isEmpty(mTrendsDetailData.info.headimg)) {
				Picasso.with(getContext())
						.load(mTrendsDetailData.info.headimg)
						.error(R.drawable.male_teacher_def)
						.into(cir_img_head);
			} else {
				cir_img_head.setImageResource(R.drawable.male_teacher_def);
			}
		} else {
			if (!TextUtils.isEmpty(mTrendsDetailData.info.headimg)) {
				Picasso.with(getContext())
						.load(mTrendsDetailData.info.headimg)
						.error(R.drawable.icon_logo)
						.into(cir_img_head);
			} else {
				cir_img_head.setImageResource(R.drawable.icon_logo);
			}
		}
	    tv_name.setText(mTrendsDetailData.info.nickname);
	    tv_time.setText(mTrendsDetailData.info.ctime);
	    // isAssign "0" marks an original post: the forward block is hidden and the text is shown
	    // as is. Any other value is a forwarded post, shown as "@name : text".
	    if ("0".equals(mTrendsDetailData.info.isAssign)) {
			ll_is_transmit.setVisibility(View.GONE);
			tv_dev_content.setText(mTrendsDetailData.info.trends);
		} else {
			tv_followed_name.setText(mTrendsDetailData.info.parentInfo.name);
				SpannableStringBuilder style = new SpannableStringBuilder();
				int nStart = 0;
				final String fannartInfoName = mTrendsDetailData.info.fanartInfo.name;
				// Example: for the name "Lin", "@Lin" is appended, giving nEnd 4. After " : hello"
				// is added, both spans still cover only characters 0 to 4.
				style.append("@" + fannartInfoName);
				int nEnd = style.length();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the later append from growing this span. Tapping
                // the name opens that user's (fanartInfo's) home page and adds it to the back
                // stack, so Back returns here.
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);//这里颜色设置为高亮的颜色
                        ds.setUnderlineText(false);//这里false表示没下划线
                    }

                    @Override
                    public void onClick(View widget) {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(android.R.id.content,
                                        ArtUserHomeFragment.newInstance(mTrendsDetailData.info.fanartInfo.id,mTrendsDetailData.info.fanartInfo.role))
                                .addToBackStack("").commit();
                    }
                }, nStart, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This is appended after the span is set, so nEnd keeps marking only the "@name"
                // part.
                style.append(" : " + mTrendsDetailData.info.trends);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), nStart, nEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
                tv_dev_content.setText(style);
                //使ClickableSpan可以响应点击
                tv_dev_content.setMovementMethod(LinkMovementMethod.getInstance());
		}
        // On the viewer's own post the follow icon is hidden and gets no listener. On other posts
        // the icon shows only when focusState is "0". The icon carries info as its tag for the
        // follow call.
        String uid = SPUtils.getUID(ContextApplication.appContext);
        if(mTrendsDetailData.info.uid.equals(uid)){
            iv_follow.setVisibility(View.INVISIBLE);
        }else{
            if("0".equals(mTrendsDetailData.info.focusState)){
                iv_follow.setImageResource(R.drawable.followed);
            }else{
                iv_follow.setVisibility(View.INVISIBLE);
            }
            iv_follow.setTag(mTrendsDetailData.info);
            iv_follow.setOnClickListener(this);
        }

	    tv_position.setText(mTrendsDetailData.info.distInfo);

	    // A count of "0" is replaced by a text label (forward, comment, like). Any other count
	    // string is shown as the button text.
	    if ("0".equals(mTrendsDetailData.info.assignNum)) {
			tv_transmit.setText("转发");
		} else {
			tv_transmit.setText(mTrendsDetailData.info.assignNum);
		}
        // The tag gives onClick the ArtTrends object to forward without reading mTrendsDetailData
        // again.
        tv_transmit.setTag(mTrendsDetailData.info);
        tv_transmit.setOnClickListener(this);

	    if ("0".equals(mTrendsDetailData.info.commentNum)) {
			tv_comment.setText("评论");
		} else {
			tv_comment.setText(mTrendsDetailData.info.commentNum);
		}
	    if ("0".equals(mTrendsDetailData.info.zanNum)) {
			tv_favour.setText("赞");
		} else {
			tv_favour.setText(mTrendsDetailData.info.zanNum);
		}
		tv_favour.setTag(mTrendsDetailData.info);
		tv_favour.setOnClickListener(this);
		Drawable drawable;
		// zanState "1" picks the highlighted like icon; anything else gets the plain one.
		if ("1".equals(mTrendsDetailData.info.zanState)) {
			drawable= getResources().getDrawable(R.drawable.art_favour_foucs);
		} else {
			drawable = getResources().getDrawable(R.drawable.art_favour_nofoucs);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
		tv_favour.setCompoundDrawables(drawable, null,null, null);
	    // Only the thumb URL of each image goes to the grid. With a null or empty list the grid is
	    // left untouched.
	    if(mTrendsDetailData.info.imgs!=null&&mTrendsDetailData.info.imgs.size()>0){
	    	List<String> imgList = new ArrayList<>();
	    	for (int i = 0; i < mTrendsDetailData.info.imgs.size(); i++) {
	    		imgList.add(mTrendsDetailData.info.imgs.get(i).thumb);
	    	}
	    	vg_photos_layout.setImagesPathData(imgList);
	    }
	    // The video block shows only when videoThumb is non-empty. The play button opens
	    // SmallTVPlayActivity with videoPath as "video_source" and the thumbnail as "thumb". Each
	    // rebuild sets a new listener in place of the old one.
	    if(mTrendsDetailData.info.videoThumb!=null&&!"".equals(mTrendsDetailData.info.videoThumb)){
			videoLayout.setVisibility(View.VISIBLE);
			Picasso.with(getContext())
					.load(mTrendsDetailData.info.videoThumb)
					.fit()
					.centerCrop()
					.error(R.drawable.art_circle_video_placeholder)//错误显示的默认图
					.placeholder(R.drawable.art_circle_video_placeholder)//占位图
					.into(videoThumbImgView);
			videoPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String thumb = mTrendsDetailData.info.videoThumb;
					String video_url = mTrendsDetailData.info.videoPath;
					Intent intent=new Intent(getContext(), SmallTVPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("video_source", video_url);
					bundle.putString("thumb", thumb);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			});

		}else{
			videoLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Handles all clicks by view id. Every action except the avatar and name jump first checks
	 * getLoginUserInfo and opens LoginActivity when it is null.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cir_img_head:
			case R.id.tv_name:
			case R.id.tv_followed_name:
				// Opens the author's page, passing the viewer's uID along with the author's role
				// and uid.
				ArtApiUtil.getInstance().forwardPage(getContext(), uID, mTrendsDetailData.info.role, mTrendsDetailData.info.uid);
				break;
			case R.id.iv_follow://关注

                if(ContextApplication.mContextApp.getLoginUserInfo()!=null) {

                    final ImageView imageView = (ImageView) v;

                    // On success the icon is hidden, and event type 5 is posted with the post id,
                    // author uid and focusState as held by the tag object once follow has
                    // returned.
                    ArtApiUtil.getInstance().follow(imageView,
                            (ArtTrends)imageView.getTag(), new ArtApiUtil.ResultCallback() {
                                @Override
                                public void notify(boolean success,
                                                    Object data) {
                                    if (success) {
                                        final ArtTrends treand = (ArtTrends) imageView.getTag();
                                        T.show(getContext(), "关注成功", 1);
                                        // 已关注：与显示时的规则一致，不再显示关注图标
                                        imageView.setVisibility(View.INVISIBLE);

                                        //上报事件event
                                        CircleEvent event = new CircleEvent(5,"ArtTrendsDetailFragment");
                                        event.setTrendsID(treand.id);
                                        event.setUidHi(treand.uid);
                                        event.setFocusState(treand.focusState);
                                        EventBus.getDefault().post(event);
                                    }
                                }
                            });
                }else{
                    Intent intent =new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
				break;
			case R.id.tv_transmit://转发
                if(ContextApplication.mContextApp.getLoginUserInfo()!=null) {
                    final ArtTrends trends = (ArtTrends) v.getTag();   //这里获取到ArtTrends实体类
                    // The forward screen is added on top of this page under TAG and pushed onto
                    // the back stack. This page stays underneath, unlike the "@name" link, which
                    // replaces the content.
                    Fragment forwardFragment = new ArtCircleFowardFragment((TextView) v ,trends);
                    getFragmentManager().beginTransaction().addToBackStack(ArtTrendsDetailFragment.TAG)
                            .add(android.R.id.content, forwardFragment, ArtTrendsDetailFragment.TAG)
                            .commit();
                }else{
                    Intent intent =new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
				break;
			case R.id.tv_comment://评论
		    	
				break;
				case R.id.tv_favour://点赞
                    if(ContextApplication.mContextApp.getLoginUserInfo()!=null) {
                        final TextView tv = (TextView) v;
                        final ArtTrends trends = (ArtTrends) tv.getTag();
                        // afterLike runs before the event is built, so type 1 carries zanNum and
                        // zanState as the trends object holds them after that call.
                        ArtApiUtil.getInstance().like(tv, trends,
                                new ArtApiUtil.ResultCallback() {
                                    @Override
                                    public void notify(boolean success, Object data) {
                                        if (success) {
                                            ArtApiUtil.getInstance().afterLike(tv, trends);
                                            CircleEvent event = new CircleEvent(1, "ArtTrendsDetailFragment");
                                            event.setTrendsID(trends.id);
                                            event.setZanNum(trends.zanNum);
                                            event.setZanState(trends.zanState);
                                            EventBus.getDefault().post(event);
                                        }
                                    }
                                });
                    }else{
                        Intent intent =new Intent(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }
				break;
			case R.id.tv_send_comment://发送评论按钮
				// The keyboard is dismissed first, whether or not the user is logged in.
				KeyBoardUtils.dismissSoftKeyboard(getActivity());
                if(ContextApplication.mContextApp.getLoginUserInfo()!=null){
                    // The empty check uses the raw length, while the sent text is trimmed. For
                    // example, "  " has length 2, passes this check and is sent as "".
                    if (et_comment.getText().length() == 0) {
                        // A Handler created here posts to the current thread's looper. The info
                        // HUD therefore appears after the click handling finishes.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                SVProgressHUD.showInfoWithStatus(getContext(), "您还没有填写任何评论内容");
                            }
                        });
                    } else {
                        ArtApiUtil.getInstance().sendComment(getContext(),trendsId, et_comment.getText().toString().trim(),new ArtApiUtil.ResultCallback() {
                            @Override
                            public void notify(boolean success, Object data) {
                                if (success) {
                                    et_comment.setText(""); //清空
                                    // The whole page is refetched with isUpdate true. getData then
                                    // also broadcasts the new comment count.
                                    getData(LoX, LoY,true); //重新加载详情和评论
                                }
                            }
                        });
                    }
                }else{
                    Intent intent =new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
				
				break;
			default:
				break;
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.trends_detail_fragment;
	}

	/**
	 * Extras are read from the host Activity's Intent, not from fragment arguments. The first load
	 * starts here whether or not a location is known.
	 */
	@Override
	protected void initView(View rootView) {
		//获取Intent传递过来的数值
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			trendsId = bundle.getString("trendsId");
            uID = bundle.getString("uID");
			}

		cir_img_head = (ImageView) rootView.findViewById(R.id.cir_img_head);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_time = (TextView) rootView.findViewById(R.id.tv_time);
		ll_is_transmit = (LinearLayout) rootView.findViewById(R.id.ll_is_transmit);
		tv_followed_name = (TextView) rootView.findViewById(R.id.tv_followed_name);
		iv_follow = (ImageView) rootView.findViewById(R.id.iv_follow);
		tv_position = (TextView) rootView.findViewById(R.id.tv_position);
		tv_dev_content = (TextView) rootView.findViewById(R.id.tv_dev_content);
		vg_photos_layout = (NineGridlayout) rootView.findViewById(R.id.vg_photos_layout);
	    tv_transmit = (DrawableCenterTextView) rootView.findViewById(R.id.tv_transmit);
			tv_comment = (DrawableCenterTextView) rootView.findViewById(R.id.tv_comment);
			tv_favour = (DrawableCenterTextView) rootView.findViewById(R.id.tv_favour);
			lv_commons = (ListView) rootView.findViewById(R.id.lv_commons);
			et_comment = (EditText) rootView.findViewById(R.id.et_comment);
			tv_send_comment = (TextView) rootView.findViewById(R.id.tv_send_comment);
		sv_scroll = (ScrollView) rootView.findViewById(R.id.sv_scroll);
		videoThumbImgView = (ImageView) rootView.findViewById(R.id.video_thumb);
		videoLayout = (FrameLayout) rootView.findViewById(R.id.videoLayout);
		videoPlayer = (ImageView) rootView.findViewById(R.id.playBtn);
			tv_send_comment.setOnClickListener(this);

			// Latitude goes into LoX and longitude into LoY. Without a location both are sent as
			// empty strings.
			LocationUtil.MLocation bdLoocation = LocationUtil.getInstance(getActivity()).getLocation();
			if (bdLoocation != null) {
				LoX = String.valueOf(bdLoocation.latitude);
				LoY = String.valueOf(bdLoocation.longitude);
				getData(LoX, LoY,false);
			} else {
				LoX = "";
				LoY = "";
				getData(LoX, LoY,false);
			}
	}
	

	@Override
	protected boolean showActionBar() {
		return true;
	}

	@Override
	protected String getActionBarTitle() {
		return "详情";
	}

	@Override
	protected boolean showRightButton() {
		return false;
	}


	/**
	 * Shows a loading HUD and posts the token, the stored uid (as both user_main_id and uid),
	 * trendsId, x, y and page "1", so only the first comment page is loaded. Success replaces
	 * mTrendsDetailData and triggers a rebuild, and isUpdate also posts event type 3 with
	 * comment.dataNum.
	 */
	private void getData(final String x,final String y,final boolean isUpdate) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SVProgressHUD.showWithStatus(getContext(), "加载中...",SVProgressHUD.SVProgressHUDMaskType.None);
			}
		});
		final String uid = SPUtils.getUID(ContextApplication.appContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Constants.getToken());
		map.put("user_main_id", uid);
		map.put("uid", uid);
		map.put("trendsId", trendsId);
		map.put("x", x);
		map.put("y", y);
		map.put("page", "1");
		OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_SNS_TRENDS_TRENDSDETA,
				new GsonCallBack<DataResp<TrendsDetailData>>() {
					@Override
					public void onSuccess(Headers headers, DataResp<TrendsDetailData> resp) {
						if (resp.success()) {
							// The field is written before the message is sent, so handleMessage
							// sees the new data when it runs.
							mTrendsDetailData = resp.data;
							mHandler.sendEmptyMessage(0);
							if(isUpdate){
							    CircleEvent event = new CircleEvent(3,"ArtTrendsDetailFragment");
							    event.setTrendsID(trendsId);
							    String comment_num = mTrendsDetailData.comment.dataNum;
							    event.setCommentNum(comment_num);
						        EventBus.getDefault().post(event);
							}
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									SVProgressHUD.showErrorWithStatus(getContext(), "动态详情加载失败,请稍后再试",SVProgressHUD.SVProgressHUDMaskType.None);
								}
							});
						}
					}
					@Override
					public void onError(int i, Request request, Exception e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								SVProgressHUD.showErrorWithStatus(getContext(), "动态详情加载失败,请稍后再试",SVProgressHUD.SVProgressHUDMaskType.None);
							}
						});

					}

					@Override
					protected void afterAll(boolean successful) {
						L.d("---->", Thread.currentThread().getName());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								SVProgressHUD.dismiss(getContext());
							}
						});
					}
				}, map);
	}


}
