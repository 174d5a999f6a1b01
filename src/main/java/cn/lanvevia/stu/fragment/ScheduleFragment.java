/*
 * Shows a pull-to-refresh schedule list and, when a list item asks for it, a bottom popup with
 * details for that item. getData posts to ScheduleUrl and parses the reply with Gson into
 * mCourseSheetBean. It then sends message 0 to mHandler, which hands the data to the adapter and
 * ends the refresh. ScheduleAdapter calls popWindow, which runs getTanChuangData. Depending on
 * isClassRoom, that request fills either mClassRoomTanchuang or mCourseTanchuanBean, then sends
 * message 1 to build the popup from that field. The URLs and the flag must arrive through
 * newInstance arguments before onCreateView runs.
 */
package cn.lanvevia.stu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.ScheduleAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.ClassRoomTanchuang;
import cn.lanvevia.stu.bean.CourseSheetBean;
import cn.lanvevia.stu.bean.CourseTanchuanBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.PopupwindowWapper;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The arguments Bundle carries every setting, so a fragment recreated by the system through the
 * no-argument constructor still gets its URLs and mode.
 */
@SuppressLint("ValidFragment")
public class ScheduleFragment extends Fragment implements ScrollTabHolder {
	
	/**
	 * Inflated once and reused, so later onCreateView calls return the same view without
	 * refetching data.
	 */
	private View viewroot;
	private PullToRefreshListView list_view;
	private String ScheduleUrl, tanchuangUrl;
	private ScheduleAdapter adp;
	private LinearLayout show_content;
	/**
	 * Written by the network callback and read by mHandler when it handles message 0.
	 */
	private CourseSheetBean mCourseSheetBean;
	private CourseTanchuanBean mCourseTanchuanBean;
	private ClassRoomTanchuang mClassRoomTanchuang;
	/**
	 * Chooses which popup request result and which popup adapter are used.
	 */
	private boolean isClassRoom;
	/**
	 * Message 0 carries a finished schedule load and message 1 a finished popup load; both read
	 * the bean fields set just before the message is sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				L.i(mCourseSheetBean.msg + "");
				adp.addData(mCourseSheetBean.data);
				list_view.onRefreshComplete();
			}else if(msg.what == 1){
				View v_login = (View) msg.obj;
				// The popup needs the activity both as its context and to find its anchor, so a
				// result arriving after the fragment is detached is dropped.
				if (getActivity() == null) {
					return;
				}
				PopupwindowWapper mPopupwindowWapper = new PopupwindowWapper(getActivity(), R.layout.item_kebiao_tanchuan);
				View mView = mPopupwindowWapper.getContentView();
				
				// Anchors on show_content looked up in the activity's hierarchy, not on the
				// fragment's show_content field, and places the popup at the bottom centre.
				mPopupwindowWapper.showAtLocation(
						getActivity().findViewById(R.id.show_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
				if(isClassRoom){
					((TextView) mView.findViewById(R.id.tanchuan_title)).setText(mClassRoomTanchuang.getData().getTitle());
				}else{
					((TextView) mView.findViewById(R.id.tanchuan_title)).setText(mCourseTanchuanBean.data.title);
				}
				
				// Each popup gets a new adapter that reads the bean parsed just before this
				// message was sent.
				ListView list_tanchuan = (ListView) mView.findViewById(R.id.list_tanchuan);
				if (isClassRoom) {
					list_tanchuan.setAdapter(new ClassRoomTanChuanAdapter());
				} else {
					list_tanchuan.setAdapter(new CourseTanChuanAdapter());
				}
			}
		};
	};

	/**
	 * Stores all three values under the keys that onCreateView reads back.
	 */
	public static ScheduleFragment newInstance(String ScheduleUrl, String tanchuangUrl, boolean isClassRoom) {
		ScheduleFragment fragment = new ScheduleFragment();
		Bundle args = new Bundle();
		args.putString("ScheduleUrl", ScheduleUrl);
		args.putString("tanchuangUrl", tanchuangUrl);
		args.putBoolean("isClassRoom", isClassRoom);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A view can have only one parent, so when the cached view is returned again it is first
		// removed from its old container; otherwise adding it again would throw
		// IllegalStateException.
		if (viewroot == null) {
			viewroot = inflater.inflate(R.layout.fragment_schedule, container,
					false);
			if (getArguments() != null) {
				ScheduleUrl = getArguments().getString("ScheduleUrl");
				tanchuangUrl = getArguments().getString("tanchuangUrl");
				isClassRoom = getArguments().getBoolean("isClassRoom");
			}
			// initView must come before initEvents because initEvents attaches listeners to
			// list_view. getData uses ScheduleUrl, which is read just above.
			initView();
			initEvents();
			getData();
		} else {
			ViewGroup vg = (ViewGroup) viewroot.getParent();
			if (vg != null) {
				vg.removeView(viewroot);
			}
		}
		return viewroot;
	}

	/**
	 * 请求弹窗数据，完成后通过 mHandler 显示弹窗
	 */
	public void getTanChuangData(final String ids, final View v_login) {
		// One request per tap: ids goes out as time_ids, and the parsed result replaces the bean
		// that matches isClassRoom.
		final RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.POST, tanchuangUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						if (isClassRoom) {
							// The popup adapter built from the previous result shares this same
							// list object, so clearing it also empties a popup that is still
							// showing.
							if (mClassRoomTanchuang != null) {
								mClassRoomTanchuang.getData().getList().clear();
							}
							try {
								// If parsing fails, no popup appears and the old bean stays with
								// its list already cleared.
								mClassRoomTanchuang = gson.fromJson(response, ClassRoomTanchuang.class);
							} catch (Exception e) {
								return;
							}
						} else {
							if (mCourseTanchuanBean != null) {
								mCourseTanchuanBean.data.list.clear();
							}
							try {
								mCourseTanchuanBean = gson.fromJson(response, CourseTanchuanBean.class);
							} catch (Exception e) {
								return;
							}
						}
						// what=1 routes to the popup branch of mHandler. v_login rides along as
						// msg.obj.
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = v_login;
						mHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					// On a network error no popup is shown and the beans are left as they were.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The same stored UID is sent as both id and user_main_id.
				String uid = SPUtils.getUID(ContextApplication.mContextApp);
				params.put("id", uid);
				params.put("token", CompressUrl.getToken());
				params.put("user_main_id", uid);
				params.put("time_ids", ids);
				params.put("os", "android");
				
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// Example: adjustScroll(0) while the first visible row is 5 returns early, so the list
		// keeps its place. adjustScroll(120) puts row 2 at 120 px below the top.
		if (scrollHeight == 0
				&& list_view.getRefreshableView().getFirstVisiblePosition() >= 2) {
			// 控制不要回滚底部；
			return;
		}
		list_view.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	/**
	 * initEvents registers this fragment as its own holder, so forwarded list scrolls end here
	 * unless another holder is set later.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	/**
	 * Header scrolls forwarded from initEvents also end here while this fragment is the holder.
	 */
	@Override
	public void onHeaderScroll(boolean isRefreashing, int value,
			int pagePosition) {
	}

	/**
	 * Receives list and header scroll events from the listeners in initEvents.
	 */
	private ScrollTabHolder scrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	private void initEvents() {

		// Runs during onCreateView, so a holder set before the view was created is replaced by
		// this fragment.
		setScrollTabHolder(this);

		// Pull-down reloads the schedule through getData; pull-up does nothing.
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwarded with pagePosition 0 because this fragment shows a single page.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount, 0);
			}
		});

		list_view
				.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

					@Override
					public void onHeaderScroll(boolean isRefreashing,
							boolean istop, int value) {
						// Header movement is forwarded only while the list is at its top.
						if (scrollTabHolder != null && istop == true) {
							scrollTabHolder.onHeaderScroll(isRefreashing,
									value, 0);
						}
					}
				});

	}
	
	private void initView() {
		list_view = (PullToRefreshListView) viewroot
				.findViewById(R.id.list_view);
		// Item taps in ScheduleAdapter reach the network through this callback, which passes the
		// item's ids and view to getTanChuangData.
		adp = new ScheduleAdapter(getContext(), new TanChuanListener() {
			
			@Override
			public void popWindow(String ids, View v_login) {
				getTanChuangData(ids, v_login);
			}
		});
		list_view.setAdapter(adp);
		show_content = (LinearLayout) viewroot.findViewById(R.id.show_content);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each pull-down calls this again and hands the new result to the adapter through message 0.
	 */
	public void getData() {
		RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
		requestQueue.add(new StringRequest(Method.POST, ScheduleUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						try {
							mCourseSheetBean = gson.fromJson(response,
									CourseSheetBean.class);
						} catch (Exception e) {
							// A reply that fails to parse becomes an empty bean, so message 0 is
							// still sent and the refresh indicator still stops.
							mCourseSheetBean = new CourseSheetBean();
						}
						mHandler.sendEmptyMessage(0);
						L.i(response + "");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("", error.toString());
						// On failure only the refresh indicator is stopped; the list keeps its
						// current rows.
						list_view.onRefreshComplete();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Reads the UID stored under "UID" through the activity, defaulting to "0" when
				// none is stored.
				String uid = SPUtils.get(getActivity(), "UID", "0").toString();

				params.put("id", uid);
				params.put("token", CompressUrl.getToken());
				params.put("user_main_id", uid);
				params.put("os", "android");
				return params;
			}
		});
	}
	
	/**
	 * Captures mCourseTanchuanBean.data.list when constructed, so it must be created after the
	 * bean is parsed. It shares that list object rather than copying it.
	 */
	class CourseTanChuanAdapter extends BaseAdapter {
		
		private List<CourseTanchuanBean.CourseDetail> list;
		
		public CourseTanChuanAdapter() {
			list = mCourseTanchuanBean.data.list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CourseTanchuanBean.CourseDetail getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View convertView  = arg1;
			 // Recycled rows keep their looked-up child views in the tag, so findViewById runs
			 // only when a row is first inflated.
			 TanChuangViewHolder holder = null;
			if (convertView == null) {
				// Inflated with a null parent using the application context.
				convertView = LayoutInflater.from(ContextApplication.appContext).inflate(R.layout.item_tanchuang, null);
				holder = new TanChuangViewHolder();
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
				holder.tv_student_num = (TextView) convertView.findViewById(R.id.tv_student_num);
				holder.tv_keshi = (TextView) convertView.findViewById(R.id.tv_keshi);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(holder);
			} else {
				holder = (TanChuangViewHolder) convertView.getTag();
			}
			String img_url = list.get(arg0).img;
			// Picasso rejects an empty path but treats null as no image and shows the placeholder,
			// so an empty URL is turned into null.
			if ("".equals(img_url)) {
				img_url = null;
			}
			Picasso.with(ContextApplication.appContext)
             .load(img_url)
             .placeholder(R.drawable.icon_logo)
             .into(holder.iv_head);
			holder.tv_course_name.setText(list.get(arg0).course_name);
			holder.tv_student_num.setText(list.get(arg0).username);
			// Shows total and remaining periods joined by a bar, e.g. 20 and 5 give "20|5".
			holder.tv_keshi.setText(list.get(arg0).period_total + "|" + list.get(arg0).period_remain);
			holder.tv_time.setText(list.get(arg0).stime);
			return convertView;
		}
		
	}
	
	/**
	 * Same row layout and holder as the course popup, but built from mClassRoomTanchuang, captured
	 * at construction.
	 */
	class ClassRoomTanChuanAdapter extends BaseAdapter {
		
		private List<ClassRoomTanchuang.DataEntity.ListEntity> list;
		
		public ClassRoomTanChuanAdapter() {
			list = mClassRoomTanchuang.getData().getList();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ClassRoomTanchuang.DataEntity.ListEntity getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View convertView  = arg1;
			 TanChuangViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ContextApplication.appContext).inflate(R.layout.item_tanchuang, null);
				holder = new TanChuangViewHolder();
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
				holder.tv_student_num = (TextView) convertView.findViewById(R.id.tv_student_num);
				holder.tv_keshi = (TextView) convertView.findViewById(R.id.tv_keshi);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(holder);
			} else {
				holder = (TanChuangViewHolder) convertView.getTag();
			}
			String img_url = list.get(arg0).getImg();
			if ("".equals(img_url)) {
				img_url = null;
			}
			Picasso.with(ContextApplication.appContext)
             .load(img_url)
             .placeholder(R.drawable.icon_logo)
             .error(R.drawable.icon_logo)
             .into(holder.iv_head);
			holder.tv_course_name.setText(list.get(arg0).getFn());
			holder.tv_student_num.setText(list.get(arg0).getSeller());
			// tv_keshi is not set here, so classroom rows keep whatever the layout provides.
			holder.tv_time.setText(list.get(arg0).getTime());
			return convertView;
		}
		
	}
	
	/**
	 * Caches the child views of one item_tanchuang row for reuse by both popup adapters.
	 */
	class TanChuangViewHolder {
		ImageView iv_head;
		TextView tv_course_name;
		TextView tv_student_num;
		TextView tv_keshi;
		TextView tv_time;
	}
	
	/**
	 * Implemented in initView, where it starts the popup request for the tapped item.
	 */
	public  interface TanChuanListener {
		void popWindow(String ids, View v_login);
	}
	
}
