/*
 * Shows one set of comments, either received or sent depending on the CommentTag argument, split
 * into best, well and poor tabs. Each tab has its own QuickAdapter, and the radio group chooses
 * which one the pull-to-refresh list shows. A single POST request returns all three pools plus
 * summary figures: page 1 replaces the adapters and rewrites the header, while later pages append.
 * The call field allows only one request in flight at a time. onCreate must derive isReceive
 * before initView and initAdapter read it, and sent comments that have not been edited yet get an
 * edit button.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.CommentResp;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentBaseFragment extends BaseFragment implements ScrollTabHolder, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = CommentBaseFragment.class.getSimpleName();
    private TextView bestRatingTextView;
    private TextView commentPeopleNumber;
    private RatingBar rating;
    protected RadioButton bestRadioButton;
    protected RadioButton wellRadioButton;
    protected RadioButton poorRadioButton;
    protected PullToRefreshListView listView;
    protected View tipsLayout;
    /**
     * True for the three _REC tags. It hides the tips bar and edit buttons, and changes which user
     * name a row shows.
     */
    private boolean isReceive;
    protected OkHttpClient okHttpClient = new OkHttpClient();

    protected QuickAdapter<CommentResp.Comment> bestAdapter;
    protected QuickAdapter<CommentResp.Comment> wellAdapter;
    protected QuickAdapter<CommentResp.Comment> poorAdapter;
    /**
     * Non-null while a request is in flight, and getDataFromNet does nothing while it is set.
     * afterAll clears it again.
     */
    private Call call;
    protected QuickAdapter<CommentResp.Comment> currentAdapter;
    ScrollTabHolder scrollTabHolder;
    private TextView tipsTextView;
    private CommentTag commentTag;
    /**
     * Number of the last page that loaded successfully; pull-up asks for currentPage + 1.
     */
    private int currentPage;

    public CommentBaseFragment() {
        // An empty Bundle is set here so that newInstance can put the tag straight into
        // getArguments().
        setArguments(new Bundle());
    }

    public static CommentBaseFragment newInstance(CommentTag commentTag) {
        CommentBaseFragment baseFragment = new CommentBaseFragment();
        baseFragment.getArguments().putSerializable(CommentTag.class.getSimpleName(), commentTag);
        return baseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is the simple class name, the same one newInstance uses. A missing tag fails
        // here, before any view is built.
        commentTag = (CommentTag) getArguments().getSerializable(CommentTag.class.getSimpleName());
        if (commentTag == null) {
            throw new NullPointerException("args commentTag is null");
        }
        if (commentTag == CommentTag.ORG_REC || commentTag == CommentTag.STU_REC || commentTag == CommentTag.TEA_REC) {
            isReceive = true;
        } else {
            isReceive = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pingjia_head;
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
    protected void initView(View rootView) {
        tipsLayout = rootView.findViewById(R.id.ll_tips);
        // For received lists the tips bar never shows. For sent lists it stays visible until
        // setUIData decides from the waiting-comment count.
        if (!isReceive) {
            tipsLayout.setVisibility(View.GONE);
        }
        tipsLayout.setOnClickListener(this);
        tipsTextView = (TextView) tipsLayout.findViewById(R.id.tv_tip);

        bestRatingTextView = (TextView) rootView.findViewById(R.id.tv_comm_);

        commentPeopleNumber = (TextView) rootView.findViewById(R.id.tv_comm_people_number);
        rating = (RatingBar) rootView.findViewById(R.id.ratingbar1);

        RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.rg_group);
        bestRadioButton = (RadioButton) rg.findViewById(R.id.rb_comm_positive);
        wellRadioButton = (RadioButton) rg.findViewById(R.id.rb_comm_neutral);
        poorRadioButton = (RadioButton) rg.findViewById(R.id.rb_comm_negative);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pingjia_list);

        // The listener is set, and initAdapter runs, before rg.check, so the check below fires
        // onCheckedChanged with a non-null bestAdapter. That shows the best tab and starts the
        // first load, because the adapter is still empty.
        rg.setOnCheckedChangeListener(this);

        initAdapter();

        rg.check(R.id.rb_comm_positive);
        initEvents();
    }

    private void initEvents() {
        setScrollTabHolder(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 replaces all three lists. The reset is followed by setUIData setting
                // currentPage to 1 on success.
                getDataFromNet(1);
                currentPage = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromNet(currentPage + 1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    // Scroll positions are passed on with page position 0; initEvents registers
                    // this fragment as the holder, and its own onScroll does nothing.
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
                }
            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is forwarded only while the list is at its top.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
                }
            }
        });
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When scrollHeight is 0 and the list is already at or past item 2, it is left alone.
        // Otherwise item 2 is placed scrollHeight pixels from the top.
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
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
    }

    private void initAdapter() {
        View.OnClickListener listener = null;
        // Only sent lists get a click listener, which opens CommentEditFragment for the comment
        // stored in the button's tag. When editing finishes it reloads page 1 (page 0 maps to 1).
        // For received lists the listener stays null.
        if (!isReceive) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentResp.Comment comment = (CommentResp.Comment) v.getTag();
                    if (comment != null) {
                        CommentEditFragment commentEditFragment = CommentEditFragment.newInstance(comment);
                        commentEditFragment.setOnCommentFinishedListener(new CommentEditFragment.OnCommentFinishedListener() {
                            @Override
                            public void finished() {
                                getDataFromNet(0);
                            }
                        });
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .addToBackStack(TAG)
                                .replace(android.R.id.content, commentEditFragment)
                                .commit();
                    }
                }
            };
        }
        // listener is assigned twice, so it is not effectively final; the anonymous adapters
        // capture this final copy instead.
        final View.OnClickListener listener1 = listener;
        // All three adapters use the same row layout and the same binding and differ only in the
        // data they hold.
        bestAdapter = new QuickAdapter<CommentResp.Comment>(ContextApplication.appContext, R.layout.item_yipingjia_list) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, CommentResp.Comment comment, int position) {
                convertPublic(baseAdapterHelper, comment, listener1);
            }
        };

        wellAdapter = new QuickAdapter<CommentResp.Comment>(ContextApplication.appContext, R.layout.item_yipingjia_list) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, CommentResp.Comment comment, int position) {
                convertPublic(baseAdapterHelper, comment, listener1);
            }
        };

        poorAdapter = new QuickAdapter<CommentResp.Comment>(ContextApplication.appContext, R.layout.item_yipingjia_list) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, CommentResp.Comment comment, int position) {
                convertPublic(baseAdapterHelper, comment, listener1);
            }
        };
    }

    private void convertPublic(BaseAdapterHelper baseAdapterHelper, CommentResp.Comment comment, View.OnClickListener listener) {
        // The ternary binds looser than +, so only the sent branch is the concatenation of role,
        // name and level; received rows show fromUser alone.
        baseAdapterHelper.setText(R.id.tv_user, isReceive ? comment.fromUser : comment.toUserRole + comment.toUserName + comment.toUserLeve);
        baseAdapterHelper.setText(R.id.tv_commet_outline, comment.com);
        baseAdapterHelper.setText(R.id.tv_commet_content, comment.info);
        baseAdapterHelper.setText(R.id.tv_for, comment.forX + comment.forName);
        baseAdapterHelper.setText(R.id.tv_time, comment.time);
        // "0".equals also hides the button when isEdited is null. The tag carries the comment that
        // the click listener reads back.
        if (!isReceive && "0".equals(comment.isEdited)) {
            baseAdapterHelper.setOnClickListener(R.id.ib_edit, listener);
            baseAdapterHelper.setVisible(R.id.ib_edit, true);
            baseAdapterHelper.setTag(R.id.ib_edit, comment);
        } else {
            // 隐藏编辑按钮
            baseAdapterHelper.setVisible(R.id.ib_edit, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tips:
                CommentWaitingFragment commentWaitingFragment = new CommentWaitingFragment();
                // The waiting-comment screen replaces the whole content area, and back returns
                // here through the back stack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, commentWaitingFragment)
                        .addToBackStack(TAG)
                        .commit();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches no case leaves currentAdapter on the previous tab.
        switch (checkedId) {
            case R.id.rb_comm_positive:
                currentAdapter = bestAdapter;
                break;
            case R.id.rb_comm_neutral:
                currentAdapter = wellAdapter;
                break;
            case R.id.rb_comm_negative:
                currentAdapter = poorAdapter;
                break;
        }
        if (currentAdapter != null) {
            listView.setAdapter(currentAdapter);
            // A fetch happens only when the chosen tab is empty. Because one response fills all
            // three tabs, switching to a filled tab loads nothing, while switching to an empty one
            // fetches page 1 again and replaces all three lists.
            if (currentAdapter.getCount() == 0) {
                getDataFromNet(0);
            }
        }
    }

    private void getDataFromNet(int page) {
        // A request made while another is pending is dropped, not queued.
        if (call == null) {
            // Zero or a negative page means the first page; for example, getDataFromNet(0) sends
            // page "1".
            if (page <= 0) {
                page = 1;
            }
            // page is reassigned above, so this final copy is what the callback passes to
            // setUIData.
            final int commPage = page;
            String  uid = SPUtils.getUID(ContextApplication.appContext);
            Map<String, String> map = new HashMap<String, String>();
            // The same uid is sent as both id and user_main_id.
            map.put("id", uid);
            map.put("token", CompressUrl.getToken());
            map.put("user_main_id", uid);
            map.put("tag", commentTag.getTag());
            map.put("page", String.valueOf(page));
            JSONObject jsonObject = new JSONObject(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            Request request = new Request.Builder().url(CompressUrl.getCommentSelectUrl()).post(requestBody).build();
            call = okHttpClient.newCall(request);
            call.enqueue(new GsonCallBack<DataResp<CommentResp>>() {
                @Override
                public void onSuccess(Headers headers, DataResp<CommentResp> result) {
                    setUIData(result , commPage);
                }

                @Override
                public void onError(int code, Request request, Exception e) {

                }

                @Override
                protected void afterAll(boolean successful) {
                    super.afterAll(successful);
                    // successful is ignored, so whenever afterAll is called, the next request is
                    // unblocked and the refresh indicator stops.
                    call = null;
                    listView.onRefreshComplete();
                }
            });
        }
    }

    private void setUIData(DataResp<CommentResp> result , int commPage) {
        // On failure only the server message is shown as a toast; the lists and currentPage stay
        // unchanged.
        if (result.success()) {
            CommentResp.CommentPool commentPool = result.data.comment;
            // 全部数据,刷新全部
            if(commPage == 1) {
                bestAdapter.replaceAll(commentPool.best);
                wellAdapter.replaceAll(commentPool.well);
                poorAdapter.replaceAll(commentPool.poor);
                if(!isReceive && !"0".equals(result.data.stayNum))  {
                    tipsLayout.setVisibility(View.VISIBLE);
                    tipsTextView.setText(String.format("您有%s个待评价", result.data.stayNum));
                } else {
                    tipsLayout.setVisibility(View.GONE);
                }
                bestRatingTextView.setText(result.data.rateBest + "%好评");
                commentPeopleNumber.setText(String.format("共%s个评论", result.data.total));
                // whole_avg is parsed as a float, so a non-numeric value throws
                // NumberFormatException.
                rating.setRating(Float.parseFloat(result.data.whole_avg));
                bestRadioButton.setText(String.format("%s\n好评", result.data. bestNum));
                wellRadioButton.setText(String.format("%s\n中评", result.data. wellNum));
                poorRadioButton.setText(String.format("%s\n差评", result.data. poorNum));
                // BOTH turns pull-up back on after an earlier end-of-data switched it off.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // 翻页数据, 添加全部
            } else {
                bestAdapter.addAll(commentPool.best);
                wellAdapter.addAll(commentPool.well);
                poorAdapter.addAll(commentPool.poor);
                // The end is detected only when a later page brings nothing in any of the three
                // pools. Pull-up then stays off until the next page-1 load.
                if(commentPool.best.size() == 0 && commentPool.well.size() == 0 && commentPool.poor.size() == 0) {
                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
            }
            // This is set only after success, so a failed page keeps the old number and is asked
            // for again on the next pull-up.
            currentPage = commPage;
        } else {
            Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            // Cancels a pending request when the fragment is destroyed.
            call.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Each constant's string is sent as the request's "tag" field, and the three _REC constants
     * make the fragment treat the list as received.
     */
    public enum CommentTag implements Serializable {
        ORG_REC("org_receive"),
        ORG_SEND("org_send"),
        TEA_REC("teacher_receive"),
        TEA_SEND("teacher_send"),
        STU_REC("zone_student"),
        STU_SEND("student_send");
        private final String tag;

        CommentTag(String tag) {
            this.tag = tag;
        }


        public String getTag() {
            return tag;
        }
    }
}
