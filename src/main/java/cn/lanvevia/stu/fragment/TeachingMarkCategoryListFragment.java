/*
 * Shows one grade of reviews in a pull-to-refresh list. The host activity supplies id, endpoint
 * and grade through setParameter and delivers the first page through callBack; after that the
 * fragment fetches pages itself with the same request fields. Every result, from the host or from
 * its own requests, passes through callBack to a Handler that replaces the list while the page
 * counter is 0, appends otherwise, and raises the counter only for a non-empty page. The fragment
 * registers itself as its ScrollTabHolder and forwards list and header scroll events to that
 * holder.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.MarkAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TechingMarkInfo;
import cn.lanvevia.stu.bean.TechingMarkResp;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价 列表分类(好评/中评/差评)
 */
public class TeachingMarkCategoryListFragment extends Fragment implements MyCallBack, ScrollTabHolder {
    MyCallBack cb = null;
    private MarkAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Number of non-empty pages loaded into the adapter; 0 means the next result replaces the
     * list, and each request asks for page + 1.
     */
    private int page = 0;
    private String objId;
    private String mark_type;
    private static final int LOAD_DATA = 1;
    private String url;
    private View mView;

    protected ScrollTabHolder scrollTabHolder;

    /**
     * Must run before getDataFromNet, whose request fields and url come from here.
     */
    public void setParameter(String objId, String url, String mark_type) {
        this.objId = objId;
        this.url = url;
        this.mark_type = mark_type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a reused view is detached from its old
        // parent first because a view can have only one parent, and the adapter and listeners are
        // set only on the first inflate.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh, container, false);
            listView = (PullToRefreshListView) mView.findViewById(R.id.content_list);
            adapter = new MarkAdapter(getActivity());
            listView.setAdapter(adapter);
            initEvents();
        }
        return mView;
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    private void initEvents() {
        this.setScrollTabHolder(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the counter, so page 1 is requested and the handler replaces
                // the list.
                page = 0;
                getDataFromNet(page + 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page: after two loaded pages, page is 2 and page 3 is
                // requested.
                getDataFromNet(page + 1);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The holder is this fragment, set at the top of initEvents; pagePosition is
                // always passed as 0.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
            }
        });

        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is forwarded only while the list is at its top.
                if (scrollTabHolder != null && istop)
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
            }
        });
    }

    /**
     * A page of 0 or less becomes 1, mirroring the host's request.
     */
    private synchronized void getDataFromNet(int p) {
        if (p <= 0) {
            p = 1;
        }

        final int commPage = p;

        String uid = SPUtils.getUID(this.getContext());
        Map<String, String> map = new HashMap<>();
        map.put("id", objId);
        map.put("token", CompressUrl.getToken());
        map.put("user_main_id", uid);
        map.put("com", mark_type);
        map.put("perpage", String.valueOf(p));


        OkHttpClientManager.getInstance().postAsyn(url, new GsonCallBack<DataResp<TechingMarkResp>>() {
            @Override
            public void onSuccess(Headers headers, DataResp<TechingMarkResp> result) {
                // Any of the three grades forwards the result; another grade drops it.
                if ("1".equals(mark_type)) {
                    callBack(commPage, result);
                } else if ("2".equals(mark_type)) {
                    callBack(commPage, result);
                } else if ("3".equals(mark_type)) {
                    callBack(commPage, result);
                }

            }


            @Override
            public void onError(int code, final Request request, Exception e) {
            }

            // The refresh indicator is stopped here, whatever the outcome flag.
            @Override
            protected void afterAll(boolean successful) {
                super.afterAll(successful);
                stopRefreshing();
            }
        }, map);
    }

    private void stopRefreshing() {
        listView.onRefreshComplete();
    }


    /**
     * Stores the callback the activity registers; the activity passes this fragment itself.
     */
    public void setCallBack(MyCallBack cb) {
        this.cb = cb;
    }

    @Override
    public void callBack(int pageNo, Object param) {

        Message msg = handler.obtainMessage();
        msg.what = LOAD_DATA;
        msg.obj = param;
        msg.sendToTarget();
    }


    /**
     * Created with no Looper argument, so messages run on the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOAD_DATA:
                    final DataResp<TechingMarkResp> result = (DataResp<TechingMarkResp>) msg.obj;
                    // On success the list is shown and a non-empty page is either swapped in or
                    // appended before the counter rises; an empty page leaves the counter as is.
                    // On failure the empty placeholder appears only while nothing has been loaded.
                    if (result.success()) {
                        listView.setVisibility(View.VISIBLE);
                        if (result.data.getInfo() != null && result.data.getInfo().size() > 0) {
                            if (page == 0) {
                                adapter.replaceAll(result.data.getInfo());
                            } else {
                                adapter.addAll(result.data.getInfo());
                            }
                            page++;
                        }
                    } else if (page == 0) {
                        Utils.noEmptyRec(getContext(), listView, "暂无相关记录");
                    }
                    break;
            }
        }
    };

    /**
     * Copies one review's student name, comment summary, body, course category and time into its
     * row views.
     */
    private void convertPublic(BaseAdapterHelper helper, TechingMarkInfo item) {
        helper.setText(R.id.tv_user, item.getStudent_name());
        helper.setText(R.id.tv_commet_outline, item.getComment());
        helper.setText(R.id.tv_commet_content, item.getInfo());
        helper.setText(R.id.tv_for, item.getCourse_cate_name());
        helper.setText(R.id.tv_time, item.getCtime());
    }


    @Override
    public void adjustScroll(int scrollHeight) {
        // Puts list item 2 scrollHeight pixels from the top; with a height of 0, a list already
        // showing item 2 or beyond at its top is left where it is.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    /**
     * Receives the events this fragment forwards to itself as holder; nothing is done with them.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pagePosition) {

    }

    /**
     * Same for header scroll events forwarded from the list.
     */
    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {

    }


}
