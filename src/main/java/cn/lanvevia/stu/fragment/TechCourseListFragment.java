/*
 * Shows a paged, pull-to-refresh list of one teacher's courses and opens a course detail screen
 * when a row is tapped. The first page is fetched through a WebTask (flag 67) when the view is
 * first created. Its result reaches onTaskComplete, which posts INIT_DATA to the handler.
 * Pull-down and pull-up requests go through OkHttp postAsyn instead, and non-empty successful
 * results are posted as LOAD_DATA. Both handler paths append to the adapter and to allCourses
 * together, and curPage tracks how many pages have been loaded.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TeacherCourseAdp;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TeacherCourseListBean;
import cn.lanvevia.stu.bean.TechCourseInfo;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechCourseListFragment extends Fragment implements  WebTaskListener,ScrollTabHolder{
	private static final int INIT_DATA = 1;
	private static final int LOAD_DATA = 2;
	private String teacherId = "";
	private PullToRefreshListView courseListView;
	/**
	 * Counts the pages loaded so far. 0 means nothing has loaded yet or a pull-down reset is in
	 * progress, and a pull-up asks for curPage + 1.
	 */
	private int curPage;
	private TeacherCourseAdp techCourseAdp;
	/**
	 * Must stay in step with the adapter's rows, because item clicks look up courses here by row
	 * id.
	 */
	private final List<TechCourseInfo> allCourses = new ArrayList<TechCourseInfo>();
	WebTask webTask;
	View mView;
	protected ScrollTabHolder scrollTabHolder;
	/**
	 * Passed into the detail screen's extras, and stays null unless setTeacherMobile is called
	 * before a tap.
	 */
	private String mobile;

	public void setTeacherMobile(String mobile) {
		this.mobile = mobile;
		
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so results
	 * posted from network callbacks are applied to the list on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				TeacherCourseListBean techCourseBean = (TeacherCourseListBean) msg.obj;
				if (techCourseBean!=null) {
					TechCourseInfo[] infos = techCourseBean.getInfo();
					initData(infos);
					// curPage is set to 1 only if the first page had items. Otherwise it stays 0,
					// so the next pull-up requests page 1.
					if (infos != null && infos.length > 0) {
						curPage = 1;
					}
				} else {
					initData(null);
				}
				break;
			case LOAD_DATA:
				DataResp<TeacherCourseListBean> result = (DataResp<TeacherCourseListBean>) msg.obj;
				if (result.success()) {
					// A curPage of 0 here means a pull-down refresh, so the list is replaced
					// rather than appended. For example, with 3 pages shown, pulling down resets
					// curPage to 0, and a 10-item reply clears both lists, adds the 10 items and
					// sets curPage to 1.
					if (curPage == 0) {
						if (result.data.getInfo()!= null&&result.data.getInfo().length > 0) {
							techCourseAdp.clearItem();
							allCourses.clear();
							initData(result.data.getInfo());
							curPage = 1;
						}else {
							Utils.noEmptyRec(getContext(), courseListView, "暂无相关记录");
						}
					} else {
						if (result.data.getInfo() != null&& result.data.getInfo().length > 0) {
							initData(result.data.getInfo());
							// For example, with curPage at 2 a pull-up requests page 3, and after
							// its items arrive curPage becomes 3.
							curPage++;
						} 
					}
				} else {
					if (curPage == 0) {
						Utils.noEmptyRec(getContext(), courseListView, "暂无相关记录");
					} 
				}
				break;
			}
		}
	};
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	private void initEvents() {
		// The fragment registers itself as the holder, so the scroll events forwarded below end in
		// its own empty callbacks.
		setScrollTabHolder(this);
		courseListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting before the request lets the LOAD_DATA branch treat the reply
						// as a replacement.
						curPage = 0;
						getDataFromNet(0);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getDataFromNet(curPage + 1);

					}

				});
		courseListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null) {
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,0);
				}
			}

		});
		courseListView
				.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

					@Override
					public void onHeaderScroll(boolean isRefreashing,
							boolean istop, int value) {
						// Header movement is forwarded only while istop is true.
						if (scrollTabHolder != null&&istop) {
							scrollTabHolder.onHeaderScroll(isRefreashing,
									value,0);
						}

					}
				});

	}
	
	/**
	 * Appends the items; null or empty input shows the placeholder and leaves existing rows in
	 * place.
	 */
	private void initData(final TechCourseInfo[] infos) {
		if (infos != null && infos.length > 0) {
			// Arrays.asList gives a fixed-size list backed by the array; addAll copies its items
			// into allCourses.
			final List<TechCourseInfo> courseList = Arrays.asList(infos);
			techCourseAdp.addItem(courseList);
			allCourses.addAll(courseList);
			// The row id is used as an index into allCourses, which mirrors the adapter's full
			// contents.
			courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					TechCourseInfo courseInfo = allCourses.get((int)id);
					Intent intent = new Intent();
					intent.setClass(getActivity(), CourseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("course_id", courseInfo.getId());
					bundle.putString("role", "2");
					bundle.putString("mobile", mobile);
					bundle.putString("from", "tech");
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});
		} else {
			Utils.noEmptyRec(getContext(), courseListView, "暂无相关记录");
		}
	}
	

	/**
	 * The teacher id travels in the fragment arguments, which onCreateView reads before the first
	 * request.
	 */
	static TechCourseListFragment newInstance(String teacher_id) {
		TechCourseListFragment newFragment = new TechCourseListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("teacher_id", teacher_id);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached in mView, so a recreated view reuses the loaded list instead of
		// inflating and fetching again. A View can have only one parent, so it is first removed
		// from the old one.
		if (mView != null) {
			// Reuse the existing view after detaching it from its old parent
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		} else {
			mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh,
					container, false);
			courseListView = (PullToRefreshListView) mView
					.findViewById(R.id.content_list);
			initEvents();
			techCourseAdp = new TeacherCourseAdp(getContext());
			courseListView.setAdapter(techCourseAdp);
			// teacherId must be set before execWebTask, which puts it into the request map.
			teacherId = getArguments().getString("teacher_id");
			// The flag 67 is the one matched in onTaskComplete.
			webTask = WebTask.newTask(67,
					this);
			execWebTask(webTask);
			return mView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the task listener stops WebTask results from reaching the fragment after it is
		// destroyed.
		techCourseAdp.clearData();
		courseListView.setAdapter(null);
		if (webTask != null) {
			webTask.setTaskListener(null);
		}
	}

	private void execWebTask(WebTask webTask) {
		String pageString = "";
		// On the first load curPage is 0, so perpage is sent as an empty string. Otherwise perpage
		// is curPage + 1.
		if (curPage == 0) {
			pageString = "";
		} else {
			pageString = String.valueOf(curPage + 1);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("perpage", pageString);
		map.put("id", teacherId);
		webTask.execute(map);
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		if (obj != null) {
			GsonResponse response = (GsonResponse) obj;
			String code = response.getCode();
			switch (flags) {
			case 67:
				// Code "0" delivers the course list. Code "314001" posts null so the placeholder
				// appears, and any other code is ignored.
				if ("0".equals(code)) {
					TeacherCourseListBean techCourseBean = (TeacherCourseListBean) response
							.getResult();
					Message msg = handler.obtainMessage();
					msg.what = INIT_DATA;
					msg.obj = techCourseBean;
					msg.sendToTarget();
				}else if("314001".equals(code)){
					Message msg = handler.obtainMessage();
					msg.what = INIT_DATA;
					msg.obj = null;
					msg.sendToTarget();
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onTaskError(int flags, int err_code) {
		// Only err_code 0 produces a toast; other errors are silent.
		if (err_code == 0) {
			T.show(getContext(), "未检测到有效的移动网络接入点", 1);
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {

	}

	@Override
	public void onTaskCanceled(int flags) {

	}

	private synchronized void getDataFromNet(int page) {
        String url = CompressUrl.getTeacherCourseUrl();
        String cur_page = "";
        // Page 0 is sent as an empty perpage, matching execWebTask's first-page request.
        if (page==0) {
			cur_page = "";
		}else {
			cur_page = String.valueOf(page);
		}
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", teacherId);
        map.put("token", CompressUrl.getToken());
        map.put("user_main_id", SPUtils.getUID(getContext()));
        map.put("perpage", cur_page);
        OkHttpClientManager.getInstance().postAsyn(url,
                new GsonCallBack<DataResp<TeacherCourseListBean>>() {
                    @Override
                    public void onSuccess(Headers headers, DataResp<TeacherCourseListBean> result) {
                        // Only code "0" with a non-empty info array posts LOAD_DATA. Any other
                        // reply shows a toast and leaves curPage unchanged, so the next pull-up
                        // asks for the same page again.
                        if(result!=null){
                        if ("0".equals(result.code)) {
                            if (result.data.getInfo() != null&&result.data.getInfo() != null&&result.data.getInfo().length >0) {
                                Message msg = handler.obtainMessage();
                                msg.what = LOAD_DATA;
                                msg.obj = result;
                                msg.sendToTarget();
                            } else {
                                T.show(getContext(), "暂无更多课程", 1);
                            }
                        } else { 
                            T.show(getContext(), "暂无更多课程", 1);
                        }}

                    }

                    @Override
                    public void onError(int code, Request request, Exception e) {

                }
                    @Override
                    protected void afterAll(boolean successful) {
                         super.afterAll(successful);
                         // The pull indicator is ended here whatever the successful flag says, so
                         // empty or failed replies also end it.
                         stopRefresh();
                    }

                }, map);
    }

	protected void stopRefresh() {
		courseListView.onRefreshComplete();
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// When scrollHeight is 0 and row 2 or later is already first visible, the position is
		// kept. Otherwise row 2 is placed scrollHeight pixels below the top; for example, 120 puts
		// it 120 px down.
		if (scrollHeight == 0
				&& courseListView.getRefreshableView()
						.getFirstVisiblePosition() >= 2) {
			return;
		}
		courseListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	/**
	 * These callbacks receive the events forwarded to scrollTabHolder, which initEvents sets to
	 * this fragment, so those events have no effect.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value,
			int pagePosition) {
		
	}

}
