/*
 * Shows a course outline as a pull-to-refresh list of strings, as one tab of a course page.
 * Outline data arrives through callBack and is posted to mHandler, which either fills the list
 * through an ArrayAdapter or shows an empty-outline message. A blank header of fixed height
 * reserves space at the top of the list. List scroll and header-scroll events are forwarded to
 * scrollTabHolder, tagged with this tab's fragment id; adjustScroll moves the list to the offset
 * the holder asks for. Pulling to refresh loads nothing and only ends the refresh after 500 ms.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.CoursePageAdapterTab;
import cn.lanvevia.stu.art.ScrollTabHolderFragment;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.List;

public class CourseOutlineFragment extends ScrollTabHolderFragment implements MyCallBack {
    /**
     * Message codes handled by mHandler; LOAD_DATA carries the list in msg.obj.
     */
    private static final int STOP_REFRESH = 2;
    private List<String> infoList;
    private PullToRefreshListView markListView;
    private View placeHolderView;
    private static final int LOAD_DATA = 1;
    private View mView;

    MyCallBack cb = null;

    public CourseOutlineFragment() {
        // The id comes from the tab enum and tags every scroll event this fragment forwards.
        setFragmentId(CoursePageAdapterTab.PAGE_TAB1.fragmentId);
    }

    public void setCallBack(MyCallBack cb) {
        this.cb = cb;
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * fragment, so messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_DATA:

                    // msg.obj must be a List of strings or null. Both null and an empty list lead
                    // to the empty message.
                    infoList = (List<String>) msg.obj;
                    if (infoList == null || infoList.size() == 0) {
                        Utils.noEmptyRec(getContext(), markListView, "暂无相关课程大纲");
                    } else {
                        markListView.setVisibility(View.VISIBLE);
                        fillData();
                    }
                    break;
                case STOP_REFRESH:
                    markListView.onRefreshComplete();
                    break;
            }
        }
    };

    private void fillData() {
        // ArrayAdapter keeps this same list object, so the adapter and infoList share one list;
        // onDestroy clears it.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item_simple, R.id.tv, infoList);
        markListView.setAdapter(adapter);
    }

    static CourseOutlineFragment newInstance() {
        CourseOutlineFragment newFragment = new CourseOutlineFragment();

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated only on the first call; later calls return this view after detaching it
            // from its previous parent.
            mView = inflater.inflate(R.layout.fragment_list_with_pulltorefresh, container, false);
            markListView = (PullToRefreshListView) mView.findViewById(R.id.content_list);
            markListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

            // The header is added before any adapter is set, which older ListView versions
            // require.
            listViewAddHeader();

            setListViewListener();
        } else {
            ViewGroup vg = (ViewGroup) mView.getParent();
            if (vg != null) {
                vg.removeView(mView);
            }
        }
        return mView;
    }

    private void listViewAddHeader() {
        placeHolderView = new LinearLayout(getActivity());
        // The placeholder's height comes from the max_course_header_height dimension, so the first
        // rows start below that space.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_course_header_height));
        placeHolderView.setLayoutParams(params);
        markListView.getRefreshableView().addHeaderView(placeHolderView);
    }

    private void setListViewListener() {
        // Set a listener to be invoked when the list should be refreshed.
        markListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No data is reloaded; the spinner is only stopped half a second later.
                mHandler.sendEmptyMessageDelayed(STOP_REFRESH, 500);// 发送 STOP_REFRESH 消息
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.sendEmptyMessageDelayed(STOP_REFRESH, 500);// 发送 STOP_REFRESH 消息
            }

        });
        markListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    // Forwarded only when a holder is set, tagged with this tab's id.
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
                }
            }

        });
        markListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is passed on only while istop is true.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
                }
            }
        });
    }


    @Override
    public void callBack(int page, Object param) {
        // callBack can be called from any thread; sendToTarget hands the list to mHandler's
        // thread.
        Message msg = mHandler.obtainMessage();
        msg.what = LOAD_DATA;
        msg.obj = param;
        msg.sendToTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (infoList != null) {
            // This clears the list shared with the adapter and the caller.
            infoList.clear();
        }
        markListView.setAdapter(null);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When asked for offset 0 while position 2 or beyond is already first visible, the list is
        // left where it is. Otherwise position 2 is placed scrollHeight pixels from the top. For
        // example, scrollHeight 120 puts position 2 at 120 px.
        if (scrollHeight == 0 && markListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }

        markListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

}
