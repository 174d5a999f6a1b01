/*
 * Shows either the followed users or the fans of the signed-in user, depending on the ACTION_TYPE
 * argument ("1" or "2"). Pages are fetched from URL_SNS_FOCUS_LIST along with the device's
 * coordinates. getDataFromNet allows one request at a time through the call field, which afterAll
 * clears. A page number above 1 appends rows; any other page number replaces them. The total from
 * each reply goes to an optional FansFollowNumberUpdateInterface. An unfollow removes the row,
 * decrements that total and posts a CircleEvent with status 5 carrying this instance's TAG, and
 * instances with a different TAG reload when they receive it. List scroll and header-scroll events
 * are forwarded to a ScrollTabHolder, which initEvent sets to this fragment.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.ArtUserEntity;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.common.DataListResp;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.BaseFragment;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase.OnRefreshListener2;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtManagementContentBaseFragment extends BaseFragment implements ScrollTabHolder {
	/**
	 * Stays empty until initView sets it. It then labels this instance's CircleEvents and picks
	 * the empty-list text.
	 */
	public String TAG = "";
	protected ScrollTabHolder scrollTabHolder;
	public static final String ACTION_TYPE_FOLLOW = "1";
	public static final String ACTION_TYPE_FANS = "2";
	public static final String ACTION_TYPE = "ACTION_TYPE";

	/**
	 * Holds the last page that loaded successfully. Pull-up asks for mPage + 1.
	 */
	protected int mPage = 1;
	protected PullToRefreshListView listView;
	protected QuickAdapter<ArtUserEntity> adapter;
	/**
	 * This field is non-null while a request is pending. getDataFromNet does nothing until
	 * afterAll sets it back to null.
	 */
	protected Call call;
	protected Handler handler = new Handler();
	protected String actionType;

	/**
	 * The argument must be ACTION_TYPE_FOLLOW or ACTION_TYPE_FANS, or getAdapter throws
	 * IllegalArgumentException when the view is built.
	 */
	public static ArtManagementContentBaseFragment newInstance(
			String actionType) {
		Bundle bundle = new Bundle();
		bundle.putString(ACTION_TYPE, actionType);
		ArtManagementContentBaseFragment baseFragment = new ArtManagementContentBaseFragment();
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list_with_pulltorefresh_itemline;
	}

	@Override
	protected void initView(View rootView) {
		// Arguments must come from newInstance. Without them getArguments returns null and this
		// line throws.
		actionType = getArguments().getString(ACTION_TYPE);
		// Both branches register with EventBus, once: the view is built again when the management
		// screen comes back. TAG is also used to ignore this fragment's own CircleEvents and to
		// choose the empty-list text.
		if ("1".equals(actionType)) {
			TAG = "ArtFollowFragment";
			if (!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
		} else {
			TAG = "ArtFnasFragment";
			if (!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
		}
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.content_list);
		initEvent();
		// The adapter must exist before the first fetch, because the success callback adds to it
		// or replaces its contents.
		adapter = getAdapter();
		listView.setAdapter(adapter);
		// The location is read once here, so every later fetch sends the same coordinates. A null
		// location sends empty x and y.
		mLocation = LocationUtil.getInstance(ContextApplication.appContext)
				.getLocation();
		getDataFromNet(1);
	}

	protected QuickAdapter<ArtUserEntity> getAdapter() {
		if (ACTION_TYPE_FOLLOW.equals(actionType)) {
			return getFollowAdapter();
		} else if (ACTION_TYPE_FANS.equals(actionType)) {
			return getFansAdapter();
		} else {
			throw new IllegalArgumentException(
					"\"actionType\" not in \"1\" or \"2\" use newInstance(String actionType) to getInstance");
		}
	}

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	private void initEvent() {
		// Scroll events are forwarded to this fragment's own onScroll and onHeaderScroll, which
		// are empty, until another holder is set.
		setScrollTabHolder(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// This requests page 1. If a request is already pending, the pull is dropped, and
				// the pending request's afterAll still ends the refresh indicator.
				getDataFromNet(1);
				// This zero does not last: a successful reply stores Math.max(page, 1), which is 1
				// here.
				mPage = 0;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For example, with page 2 loaded, a pull-up requests page 3.
				getDataFromNet(mPage + 1);
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount, 0);
			}
		});
		// Header movement is forwarded only while istop is true.
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
					@Override
					public void onHeaderScroll(boolean isRefreashing,
							boolean istop, int value) {
						if (scrollTabHolder != null && istop) {
							scrollTabHolder.onHeaderScroll(isRefreashing,
									value, 0);
						}
					}
				});

	}

	/**
	 * Fills the row fields that both the follow layout and the fans layout share. The avatar's
	 * placeholder and error image are chosen by member.role, and trendsNum and distInfo are placed
	 * into fixed label strings.
	 */
	protected void inflaterPublicData(BaseAdapterHelper baseAdapterHelper,
			ArtUserEntity member) {
        ImageView imageView = baseAdapterHelper.getView(R.id.iv_head);
        String role = member.role;
        if ("1".equals(role)) {
            Picasso.with(mContext).load(member.headimg).centerCrop().resizeDimen(R.dimen.head_img, R.dimen.head_img).placeholder(R.drawable.male_classmate).error(R.drawable.male_classmate).into(imageView);
        } else if ("2".equals(role)){
            Picasso.with(mContext).load(member.headimg).centerCrop().resizeDimen(R.dimen.head_img, R.dimen.head_img).placeholder(R.drawable.male_teacher_def).error(R.drawable.male_teacher_def).into(imageView);
        } else{
            Picasso.with(mContext).load(member.headimg).centerCrop().resizeDimen(R.dimen.head_img, R.dimen.head_img).placeholder(R.drawable.icon_logo).error(R.drawable.icon_logo).into(imageView);
        }
		baseAdapterHelper.setText(R.id.tv_user_name, member.nickname);
		baseAdapterHelper.setText(R.id.tv_trends_num,
				String.format("动态:%s条", member.trendsNum));
		baseAdapterHelper.setText(R.id.tv_follow_time, member.ctime);
		baseAdapterHelper.setText(R.id.tv_distance,
				String.format("距离%s", member.distInfo));
	}

	/**
	 * Set once in initView and read by each fetch.
	 */
	private LocationUtil.MLocation mLocation;
	protected void getDataFromNet(final int page) {
		if (call == null) {
			String uid = SPUtils.getUID(ContextApplication.appContext);
			final int currentPage = page;
			// x carries the latitude and y carries the longitude. Both stay empty when there is no
			// location.
			String x = "";
			String y = "";
			if (mLocation != null) {
				x = mLocation.latitude + "";
				y = mLocation.longitude + "";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", Constants.getToken());
			map.put("user_main_id", uid);
			map.put("uid", uid);
			map.put("page", String.valueOf(page));
			map.put("actionType", actionType);
			map.put("x", x);
			map.put("y", y);
			call = OkHttpClientManager.getInstance().postAsyn(
					CompressUrl.URL_SNS_FOCUS_LIST,
					new GsonCallBack<DataListResp<ArtUserEntity>>() {
						@Override
						public void onSuccess(Headers headers,
								DataListResp<ArtUserEntity> resp) {
							// A page 0 request from the event handler is stored as 1, so the next
							// pull-up asks for page 2.
							mPage = Math.max(page, 1);
							if (!resp.success()) {
								Toast.makeText(mContext, resp.msg,
										Toast.LENGTH_SHORT).show();
							} else {
								// dataNum must parse as an int, or parseInt throws inside this
								// callback.
								number = Integer.parseInt(resp.data.dataNum);
								if (fansFollowNumberUpdateInterface != null) {
									fansFollowNumberUpdateInterface
											.updateNumber(actionType, number);
								}
								// Only pages above 1 append. Pages 0 and 1 replace the adapter
								// contents, or show the empty text when the list is null or empty.
								if (currentPage > 1) {
									adapter.addAll(resp.data.list);
									uidHiList.addAll(ArtApiUtil
											.getInstance().addUidHiList(
													resp.data.list));
								} else {
									if (resp.data.list != null
											&& resp.data.list.size() > 0) {
										// 之前为空时列表换成了提示，这里换回来
										listView.setAdapter(adapter);
										adapter.replaceAll(resp.data.list);
										// The uid list is rebuilt on a first page and extended on
										// later pages, through ArtApiUtil.addUidHiList.
										uidHiList.clear();
										uidHiList.addAll(ArtApiUtil
												.getInstance().addUidHiList(
														resp.data.list));
									} else {
										// The empty text is chosen from the TAG set in initView.
										if (TAG.equals("ArtFollowFragment")) {
											Utils.noEmptyRec(getContext(),
													listView, "暂无关注");
										} else {
											Utils.noEmptyRec(getContext(),
													listView, "暂无粉丝");
										}
									}
								}
							}
						}

						@Override
						public void onError(int statusCode, Request request,
								Exception e) {
							// Only the stack trace is printed. afterAll still resets the call and
							// the refresh state.
							e.printStackTrace();
						}

						@Override
						protected void afterAll(boolean successful) {
							// Clearing call lets the next getDataFromNet send a request, and
							// onRefreshComplete stops the pull indicator.
							call = null;
							listView.onRefreshComplete();
						}
					}, map);
		}
	}
	@Override
	protected boolean showActionBar() {
		return false;
	}
	@Override
	protected String getActionBarTitle() {
		return null;
	}
	@Override
	protected boolean showRightButton() {
		return false;
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// A zero height leaves the list alone when position 2 or later is already first. Otherwise
		// position 2 is placed scrollHeight pixels from the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}

		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount, int pagePosition) {
	}


	@Override
	public void onHeaderScroll(boolean isRefreashing, int value,
							   int pagePosition) {
	}
	/**
	 * The last total from the server. It is decremented locally on each successful unfollow.
	 */
	int number = 0;
	/**
	 * One listener serves every row and reads the row's entity from the view tag, which convert
	 * sets for both the follow button and the avatar.
	 */
	protected QuickAdapter<ArtUserEntity> getFansAdapter() {
		final OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.iv_follow:

					final ArtUserEntity entity = (ArtUserEntity) v.getTag();
					ArtApiUtil.getInstance().follow((ImageView) v, entity,
							new ArtApiUtil.ResultCallback() {
								@Override
								public void notify(boolean success, Object data) {
									if (success) {
										// After a successful follow only this button view is
										// hidden. INVISIBLE keeps its layout space.
										v.setVisibility(View.INVISIBLE);
									}
								}
							});
					break;
				case R.id.iv_head:
					ArtUserEntity user = ((ArtUserEntity) v.getTag());
					String personUid = user.getUid();
					String role  = user.getRole();
					Utils.forwardPage(getActivity(),role,personUid);

					break;
				}
			}
		};
		return new QuickAdapter<ArtUserEntity>(mContext,
				R.layout.art_item_management_fans) {
			@Override
			protected void convert(BaseAdapterHelper baseAdapterHelper,
					ArtUserEntity member, int position) {

				inflaterPublicData(baseAdapterHelper, member);

				// focusState "2" shows the mutual icon and "1" shows the follow button. Any other
				// value hides both.
				baseAdapterHelper.setVisible(R.id.iv_follow_mutual,
						"2".equals(member.focusState));
				baseAdapterHelper.setVisible(R.id.iv_follow,
						"1".equals(member.focusState));
				//添加关注
				baseAdapterHelper.setOnClickListener(R.id.iv_follow, listener);
				//跳转到详情
				baseAdapterHelper.setOnClickListener(R.id.iv_head, listener);
				baseAdapterHelper.setTag(R.id.iv_follow, member);
				baseAdapterHelper.setTag(R.id.iv_head, member);
			}

		};
	}
	/**
	 * Filled with uids from each loaded page by ArtApiUtil.addUidHiList.
	 */
	private  List<String> uidHiList = new ArrayList<>();
	/**
	 * Same shared-listener pattern as the fans adapter, with an unfollow text button in place of
	 * the follow button.
	 */
	protected QuickAdapter<ArtUserEntity> getFollowAdapter() {
		final OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.tv_unFollow:
					final ArtUserEntity artUserEntity = (ArtUserEntity) v.getTag();
					ArtApiUtil.getInstance().unFollow((TextView) v, artUserEntity,
							new ArtApiUtil.ResultCallback() {
				@Override
				public void notify(boolean success, Object data) {
					// The callback's data is treated as the unfollowed entity and is removed from
					// the adapter by object.
					if (success && data !=null) {
					ArtUserEntity artUserEntity = (ArtUserEntity) data;
						adapter.remove(((ArtUserEntity) data));
						if (fansFollowNumberUpdateInterface != null) {
							// The pre-decrement sends the new value, so a total of 10 is reported
							// as 9.
							fansFollowNumberUpdateInterface.updateNumber(
									actionType, --number);
						}
						// Status 5 with this TAG is ignored by this instance and makes every
						// instance with another TAG reload.
						CircleEvent circleEvent = new CircleEvent(5,TAG);
						circleEvent.setUidHi(artUserEntity.getUid());
						circleEvent.setFocusState(artUserEntity.focusState);
						EventBus.getDefault().post(circleEvent);
					}
				}
			});
					break;
				case R.id.iv_head:
					ArtUserEntity user = ((ArtUserEntity) v.getTag());
					String personUid = user.getUid();
					String role  = user.getRole();
					Utils.forwardPage(getActivity(),role,personUid);
					break;
				}
			}
		};
		return new QuickAdapter<ArtUserEntity>(mContext,
				R.layout.art_item_management_follow) {
			@Override
			protected void convert(BaseAdapterHelper baseAdapterHelper,
					ArtUserEntity member, int position) {
				inflaterPublicData(baseAdapterHelper, member);
				baseAdapterHelper.setVisible(R.id.iv_follow_mutual,
						"2".equals(member.focusState));
				baseAdapterHelper.setOnClickListener(R.id.tv_unFollow, listener);
				baseAdapterHelper.setOnClickListener(R.id.iv_head, listener);
				baseAdapterHelper.setTag(R.id.tv_unFollow, member);
				baseAdapterHelper.setTag(R.id.iv_head, member);
			}
		};
	}

	public interface FansFollowNumberUpdateInterface {
		void updateNumber(String actionType, int number);
	}

	private FansFollowNumberUpdateInterface fansFollowNumberUpdateInterface;

	public void setFansFollowNumberUpdateInterface(
			FansFollowNumberUpdateInterface fansFollowNumberUpdateInterface) {
		this.fansFollowNumberUpdateInterface = fansFollowNumberUpdateInterface;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the single registration in initView, which checks isRegistered first.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus calls this on the main thread for each posted CircleEvent. Only status 5 from
	 * another TAG triggers a reload: the list is cleared and page 0 is fetched, which goes through
	 * the replace path.
	 */
	public void onEventMainThread(CircleEvent event) {
		if (!TAG.equals(event.getTag())){
			switch (event.getEventStatus()) {
				case 5:
					//更新联系人数据
					mPage = 0;
					adapter.clear();
					getDataFromNet(mPage);
					break;
			}
		}
	}
}
