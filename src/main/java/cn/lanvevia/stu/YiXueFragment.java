/*
 * Runs the home screen: a header with a city label, a search entry and a chat icon, a slideshow,
 * fixed course and nearby shortcut icons, and three recommendation lists for students,
 * organizations and teachers. initViews looks up the views, registers this fragment as click and
 * location listener, and fills each list with three empty placeholder beans. initEvents then
 * attaches item click handlers, so it needs the list views that initViews assigned. init starts a
 * web task with flag 1; a successful reply in onTaskComplete swaps the three list fields for the
 * server's lists and posts a message, and the handler then pushes those lists into the adapters,
 * resizes the lists and scrolls to the top. Header transparency is set through the alpha of the
 * header background: by status bar tinting on KitKat and later, and by scroll distance on older
 * versions.
 */
package cn.lanvevia.stu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.adapter.RecommendOrgAdapter;
import cn.lanvevia.stu.adapter.RecommendStuAdapter;
import cn.lanvevia.stu.adapter.RecommendTeaAdapter;
import cn.lanvevia.stu.bean.IndexRecommendBean;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.bean.OrganizationInfo;
import cn.lanvevia.stu.bean.RecommendOrgBean;
import cn.lanvevia.stu.bean.RecommendStuBean;
import cn.lanvevia.stu.bean.RecommendTeaBean;
import cn.lanvevia.stu.bean.SimpleItemData;
import cn.lanvevia.stu.bean.TeacherInfo;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SystemBarTintManager;
import cn.lanvevia.stu.fragment.ChatAllHistoryActivity;
import cn.lanvevia.stu.fragment.ClassMateHomeActivity;
import cn.lanvevia.stu.fragment.ClassMateSearchListActivity;
import cn.lanvevia.stu.fragment.ClassRoomSearchListActivity;
import cn.lanvevia.stu.fragment.CourseSearchListActivity;
import cn.lanvevia.stu.fragment.HelpWebViewActivity;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceActivity;
import cn.lanvevia.stu.fragment.OrgHomePageActivity;
import cn.lanvevia.stu.fragment.OrgSearchListActivity;
import cn.lanvevia.stu.fragment.SearchFloatFragment;
import cn.lanvevia.stu.fragment.TeacherSearchListActivity;
import cn.lanvevia.stu.fragment.TechHomePageActivity;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.ListViewAutoHight;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.util.VersionUtil;
import cn.lanvevia.stu.widget.CustomListView;
import cn.lanvevia.stu.widget.PullToRefreshLayout;
import cn.lanvevia.stu.widget.PullableScrollView;
import cn.lanvevia.stu.widget.SlideShowImage;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页界面
 *
 */
public class YiXueFragment extends BaseFragment implements WebTaskListener,
        MyLocListener, View.OnClickListener {
    /**
     * Used as the back stack name when the search overlay fragment is added in onClick.
     */
    private static final String TAG = YiXueFragment.class.getSimpleName();

    /**
     * Message code that makes the handler apply the lists fetched by the web task to the three
     * adapters.
     */
    private static final int REFRESH_TEACHER_ORG_GRID = 1;
    private static final int GOTOTOP = 2;

    /**
     * Lower bound of the header alpha ramp in updateBarAlpha, and also the scroll distance in
     * pixels below which the header stays fully transparent.
     */
    public static final int ALPHA_START = 20; //状态栏开始透明
    /**
     * Alpha the header reaches once the scroll distance equals the slideshow height; the ramp is
     * linear between ALPHA_START and this value.
     */
    public static final int ALPHA_END = 180; //状态栏结束透明

    /**
     * Its height is the scroll distance over which updateBarAlpha fades the header in.
     */
    private SlideShowImage slideshowView;

    private TextView leftTxtView;
    private LinearLayout rightView;
    private ImageView unreadImgView;
    private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> headerList = new ArrayList<Map<String, String>>();
    private List<String> groupArray = new ArrayList<String>();
    private List<List<String>> childBgArray = new ArrayList<List<String>>();

    private RelativeLayout headeLayout;
    ViewTreeObserver mViewTreeObserver;
    /**
     * Scroll container for the whole page; the handler scrolls it back to the top, and the pull
     * listener reads its offset.
     */
    private PullableScrollView id_scrollview;
    // 名师机构推荐标题
    private TextView recmmndTchTitleTxtView;
    private TextView recmmndOrgTitleTxtView;
    // 名师机构
    private CustomListView recommendOrgListView;
    private CustomListView recommendTeaListView;
    private List techList;
    private List orgList;
    private List<TeacherInfo> teacherInfos;
    private List<OrganizationInfo> orgInfoList;
    private View recmmndTchLayout;
    private View recmmndOrgLayout;

    /**
     * Recommendation data; the three list fields below start with placeholder beans and are
     * replaced by the server's lists in onTaskComplete.
     */
    private List<SimpleItemData> recmmdTeacherlist = new ArrayList<SimpleItemData>();
    private List<SimpleItemData> recmmdOrglist = new ArrayList<SimpleItemData>();

    /**
     * Holds the most recent grid adapter built by fillGridView.
     */
    private QuickAdapter mAdapter;

    /**
     * Passes the hosting activity and context to BaseFragment; the fields used below, such as
     * mView, mContext and mScreenWidth, are not set in this class.
     */
    public YiXueFragment(Activity activity, Context context) {
        super(activity, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The status bar height is cached globally here because updateStatusBarColor later reads
        // it as the header's top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Constants.STATUS_BAR_HEIGHT = getStatusHeight(getContext());
        }
        // Reuses the view already built: it is detached from its old parent first, because a View
        // cannot be added to a second parent while it still has one.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            // First creation inflates the layout into mView and then returns whatever the base
            // class's onCreateView produces.
            mView = inflater.inflate(R.layout.fragment_yixue, container, false);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        return mView;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context的对象
     * @return 状态栏高度的像素值
     */
    public static int getStatusHeight(Context context) {
        // Stays -1 if any step of the reflective lookup below throws, so callers receive -1 and
        // not a pixel size.
        int statusHeight = -1;
        try {
            // Reads the public field status_bar_height of the platform's internal dimen class to
            // get a resource id, then has the context's resources convert that id to pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Must run before updateStatusBarAlpha, updateUnreadLabel and onSendMyLoc can do anything
     * useful, because it assigns headeLayout, unreadImgView and leftTxtView.
     */
    private void initTitleView() {
        headeLayout = (RelativeLayout) findViewById(R.id.rl_head);
        updateStatusBarColor();

        // The header itself is routed to onClick, which has no case for its id, so taps on the
        // bare header are consumed with no action.
        headeLayout.setOnClickListener(this);

        // middle
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.header_middleview_container);
        searchLayout.setOnClickListener(this);

        // left
        leftTxtView = (TextView) findViewById(R.id.header_left_textview);

        /**
         * 右方简聊图标
         */
        rightView = (LinearLayout) findViewById(R.id.header_rightview);
        unreadImgView = (ImageView) findViewById(R.id.header_msg_notify);
        // The chat icon has three outcomes: not logged in opens the login screen; logged in with
        // the chat login done opens the chat history; logged in otherwise shows a short toast.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUserBean userBean = ContextApplication.mContextApp
                        .getLoginUserInfo();
                if (userBean != null) {
                    if (ContextApplication.isLoginHuanXin) {
                        Intent chatIntent = new Intent(getActivity(),
                                ChatAllHistoryActivity.class);
                        getActivity().startActivity(chatIntent);
                    } else {
                        T.showShort(getActivity(), "聊天信息暂时不可用");
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        // Registers for location updates; onSendMyLoc then writes the city into leftTxtView.
        LocationUtil.getInstance(getContext()).addMyLocListener(this);
    }

    /**
     * On KitKat and later this makes the status bar translucent, tints it with the header's own
     * background drawable, and pushes the header down by the cached status bar height so it does
     * not sit under the bar. On every version the background alpha then drops to 1 of 255, which
     * leaves the header almost transparent.
     */
    public void updateStatusBarColor() {
        if (headeLayout != null) {// 设置标题栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上版本有效
                headeLayout.setBackgroundColor(getResources().getColor(
                        R.color.black));
                VersionUtil.setTranslucentStatus(getActivity(), true);
                SystemBarTintManager tintManager = new SystemBarTintManager(
                        getActivity());
                tintManager.setStatusBarTintEnabled(true);
                // 给自定义的view设置一个状体栏的高度
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headeLayout
                        .getLayoutParams();
                // If getStatusHeight failed, STATUS_BAR_HEIGHT holds -1 and the top margin becomes
                // -1.
                layoutParams.setMargins(0, Constants.STATUS_BAR_HEIGHT, 0, 0);
                if (tintManager != null) {
                    tintManager.setStatusBarTintDrawable(headeLayout
                            .getBackground());
                }
                headeLayout.setLayoutParams(layoutParams);
                headeLayout.invalidate();
            }
            // mutate() gives this view its own drawable state, so the alpha change does not reach
            // other drawables loaded from the same resource.
            headeLayout.getBackground().mutate().setAlpha(1);
        }
    }

    /**
     * true sets the header to near-transparent (alpha 1) and false sets it to near-opaque (alpha
     * 250). It only has an effect on KitKat and later, and only after initTitleView has set
     * headeLayout.
     */
    public void updateStatusBarAlpha(boolean trans_flg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && headeLayout != null) {// 4.4以上版本有效
            if (trans_flg) {
                headeLayout.getBackground().mutate().setAlpha(1);
            } else {
                headeLayout.getBackground().mutate().setAlpha(250);
            }
        }
    }

    /**
     * Order matters: initTitleView must come before anything touches the header, and the three
     * list setups assign the list view fields that initEvents dereferences.
     */
    @Override
    protected void initViews() {
        // title
        initTitleView();

        PullToRefreshLayout re = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        re.setOnRefreshListener(new IndexReListener(), false, true);
        id_scrollview = (PullableScrollView) findViewById(R.id.id_scrollview);

        // 轮播
        slideshowView = (SlideShowImage) findViewById(R.id.slidershowView);

        // 课程图标
        ((ImageView) findViewById(R.id.course_item1_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.course_item2_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.course_item3_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.course_item4_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.course_item5_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.course_item6_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.course_item7_img))
                .setOnClickListener(this);

        // 附近
        ((ImageView) findViewById(R.id.nearby_item1_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.nearby_item2_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.nearby_item3_img))
                .setOnClickListener(this);
        ((ImageView) findViewById(R.id.nearby_item4_img))
                .setOnClickListener(this);

        // Each recommendation section reuses the same child ids (yixue_list and recommendTitle),
        // so the lookups inside these methods are scoped to the section's view to find that
        // section's own list and title.
        intiRecommendStuListView();
        intiRecommendOrgListView();
        intiRecommendTeaListView();


    }

    private List<RecommendTeaBean> recommendTeaList = new ArrayList<RecommendTeaBean>();
    private List<RecommendOrgBean> recommendOrgList = new ArrayList<RecommendOrgBean>();
    private List<RecommendStuBean> recommendStuList = new ArrayList<RecommendStuBean>();
    private CustomListView recommendStuListView;

    private RecommendStuAdapter stuAdp;
    private RecommendOrgAdapter orgAdp;
    private RecommendTeaAdapter teaAdp;


    /**
     * Seeds the student list with three blank beans, so the section shows three rows before the
     * server replies. The adapter receives the same list object that the click handler indexes
     * into.
     */
    private void intiRecommendStuListView() {
        View recmmndStuView = findViewById(R.id.recommend_stu);

        recommendStuListView = (CustomListView) recmmndStuView
                .findViewById(R.id.yixue_list);
        TextView title = (TextView) recmmndStuView.findViewById(R.id.recommendTitle);
        title.setText("我是小明星");
        stuAdp = new RecommendStuAdapter(getContext());
        stuAdp.bindView(recommendStuListView);
        for (int i = 0; i < 3; i++) {
            RecommendStuBean stuBean = new RecommendStuBean();
            recommendStuList.add(stuBean);
        }
        stuAdp.setListData(recommendStuList);
        recommendStuListView.setAdapter(stuAdp);
    }

    /**
     * Same setup as the student section, using organization beans, the recommend_org section and
     * its own adapter.
     */
    private void intiRecommendOrgListView() {
        View recmmndOrgView = findViewById(R.id.recommend_org);
        recommendOrgListView = (CustomListView) recmmndOrgView
                .findViewById(R.id.yixue_list);
        TextView  title=(TextView)recmmndOrgView.findViewById(R.id.recommendTitle);
        title.setText("机构推荐");
        orgAdp = new RecommendOrgAdapter(getContext());
        orgAdp.bindView(recommendOrgListView);
        for (int i = 0; i < 3; i++) {
            RecommendOrgBean orgBean = new RecommendOrgBean();
            recommendOrgList.add(orgBean);
        }
        orgAdp.setListData(recommendOrgList);
        recommendOrgListView.setAdapter(orgAdp);
    }

    /**
     * Same setup as the student section, using teacher beans, the recommend_tea section and its
     * own adapter.
     */
    private void intiRecommendTeaListView() {
        View recmmndTeaView = findViewById(R.id.recommend_tea);
        recommendTeaListView = (CustomListView) recmmndTeaView
                .findViewById(R.id.yixue_list);
        TextView title =(TextView)recmmndTeaView.findViewById(R.id.recommendTitle);
        title.setText("名师推荐");
        teaAdp = new RecommendTeaAdapter(getContext());
        teaAdp.bindView(recommendTeaListView);
        for (int i = 0; i < 3; i++) {
            RecommendTeaBean teaBean = new RecommendTeaBean();
            recommendTeaList.add(teaBean);
        }
        teaAdp.setListData(recommendTeaList);
        recommendTeaListView.setAdapter(teaAdp);


    }

    @Override
    protected void initEvents() {
        // Reads the bean from the field list by position. After a refresh that field points to the
        // list the adapter received, so the position and the row stay aligned. Placeholder beans
        // have no uid, so tapping them opens nothing.
        recommendStuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Guards against the field being null, which happens if the server result had no
                // student list.
                if (recommendStuList != null && recommendStuList.size() > 0) {
                    RecommendStuBean stuBean = recommendStuList.get(position);
                    if (stuBean != null && stuBean.getUid() != null
                            && !"".equals(stuBean.getUid())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ClassMateHomeActivity.class);

                        Bundle bundle = new Bundle();
                        // The target screen receives the id under the key classmate_id; only
                        // non-null, non-empty uids get this far.
                        bundle.putString("classmate_id", stuBean.getUid());
                        intent.putExtras(bundle);

                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // Same pattern as the student list, but it opens the organization home page with the key
        // org_id.
        recommendOrgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (recommendOrgList != null && recommendOrgList.size() > 0) {
                    RecommendOrgBean orgBean = recommendOrgList.get(position);
                    if (orgBean != null && orgBean.getUid() != null
                            && !"".equals(orgBean.getUid())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, OrgHomePageActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("org_id", orgBean.getUid());
                        intent.putExtras(bundle);

                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // Same pattern as the student list, but it opens the teacher home page with the key
        // teacher_id.
        recommendTeaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (recommendTeaList != null && recommendTeaList.size() > 0) {
                    RecommendTeaBean teaBean = recommendTeaList.get(position);
                    if (teaBean != null && teaBean.getUid() != null
                            && !"".equals(teaBean.getUid())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TechHomePageActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("teacher_id", teaBean.getUid());
                        intent.putExtras(bundle);

                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes Picasso requests tagged with this context; this is paired with pauseTag in
        // onStop.
        Picasso.with(getContext()).resumeTag(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        Picasso.with(getContext()).pauseTag(getContext());
    }

    @Override
    protected void init() {
        // The flag 1 passed here is the value onTaskComplete switches on to recognise this
        // request's result.
        WebTask webTask = WebTask.newTask(1, this);
        webTask.execute();
    }

    /**
     * Splits the screen width minus 24 pixels into three columns; with a screen width of 1080, the
     * grid is 1056 wide and each column is (1080 - 24) / 3 = 352.
     */
    private void initGridViewOpr(GridView gridView) {
        int itemWidth = (mScreenWidth - 24) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mScreenWidth - 24, LinearLayout.LayoutParams.FILL_PARENT);

        gridView.setLayoutParams(params);

        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * The old adapter is detached before a new QuickAdapter is built over the given list and
     * attached.
     */
    private void fillGridView(GridView gridview, List<Object> tchList) {
        gridview.setAdapter(null);
        mAdapter = new QuickAdapter<Object>(getContext(),
                R.layout.recommend_gridview_item, tchList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Object item,
                                   int position) {
                // A teacher row is filled only when its head image URL is non-empty, and an
                // organization row only when its logo is non-empty. Null items, other types and
                // items without an image are left as convert found them.
                if (item != null) {
                    if (item instanceof TeacherInfo) {
                        TeacherInfo teacherBean = (TeacherInfo) item;
                        if (teacherBean.getHeadimg() != null
                                && !"".equals(teacherBean.getHeadimg())) {
                            helper.setText(R.id.text, teacherBean.getRealname());
                            helper.setImageUrl(R.id.icon,teacherBean.getHeadimg()
                         );
                        }
                    } else if (item instanceof OrganizationInfo) {
                        OrganizationInfo orgBean = (OrganizationInfo) item;
                        if (orgBean.getLogo() != null
                                && !"".equals(orgBean.getLogo())) {
                            helper.setText(R.id.text, orgBean.getOrg_name());
                            helper.setImageUrl(R.id.icon, orgBean.getLogo());
                        }
                    }
                }
            }
        };

        gridview.setAdapter(mAdapter);
    }

    @Override
    public void onTaskComplete(int flags, Object obj) {
        switch (flags) {
            case 1:
                // Assumes obj is a GsonResponse whose result is an IndexRecommendBean; the
                // response code "0" is taken as success.
                GsonResponse response = (GsonResponse) obj;
                String code = response.getCode();
                if ("0".equals(code)) {

                    IndexRecommendBean bean = (IndexRecommendBean) response
                            .getResult();

                    // These assignments replace the placeholder lists. Any of them may be null if
                    // the bean lacks that section, which the click handlers check.
                    recommendTeaList = bean.getTeacher();
                    recommendOrgList = bean.getOrg();
                    recommendStuList = bean.getStudent();

                    // The UI update is posted to the handler, so the adapters and views are
                    // changed on that handler's looper thread, not in this callback.
                    Message msg = handler.obtainMessage();
                    msg.what = REFRESH_TEACHER_ORG_GRID;
                    msg.sendToTarget();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Error, time-out and cancel all mark the first load as finished, the same flag the handler
     * sets on success.
     */
    @Override
    public void onTaskError(int flags, int err_code) {
        isInit = true;
    }

    @Override
    public void onTaskTimeUp(int flags) {
        isInit = true;
    }

    @Override
    public void onTaskCanceled(int flags) {
        isInit = true;
    }

    @Override
    public void onClick(View v) {
        // The bundle and intent are created fresh for each click; cases that need no extras start
        // the intent with an empty bundle.
        Bundle bundle = new Bundle();
        Intent matchIntent = new Intent();
        String pub_id;
        String pub_name;
        switch (v.getId()) {
            case R.id.header_middleview_container:
                SearchFloatFragment searchFragment = new SearchFloatFragment(
                        this);
                // The header is made near-opaque before the search overlay appears.
                updateStatusBarAlpha(false);
                // Adding the search fragment over the activity's content root with addToBackStack
                // lets the back key remove the overlay again.
                getFragmentManager().beginTransaction().addToBackStack(TAG)
                        .add(android.R.id.content, searchFragment).commit();
                break;
            // Each of course items 1 to 5 opens the course search list with a fixed subject id and
            // subject name under the keys key_subject_id and key_subject_name.
            case R.id.course_item1_img:
                pub_name = "器乐";
                pub_id = "1";
                bundle.putString("key_subject_id", pub_id);
                bundle.putString("key_subject_name",
                        pub_name);
                matchIntent.putExtras(bundle);

                matchIntent.setClass(getContext(),
                        CourseSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.course_item2_img:
                pub_name = "美术";
                pub_id = "72";
                bundle.putString("key_subject_id", pub_id);
                bundle.putString("key_subject_name",
                        pub_name);

                matchIntent.putExtras(bundle);
                matchIntent.setClass(getContext(),
                        CourseSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.course_item3_img:
                pub_name = "舞蹈";
                pub_id = "71";
                bundle.putString("key_subject_id", pub_id);
                bundle.putString("key_subject_name",
                        pub_name);

                matchIntent.putExtras(bundle);
                matchIntent.setClass(getContext(),
                        CourseSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.course_item4_img:
                pub_name = "声乐";
                pub_id = "59";
                bundle.putString("key_subject_id", pub_id);
                bundle.putString("key_subject_name",
                        pub_name);

                matchIntent.putExtras(bundle);
                matchIntent.setClass(getContext(),
                        CourseSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.course_item5_img:
                pub_name = "书法";
                pub_id = "74";
                bundle.putString("key_subject_id", pub_id);
                bundle.putString("key_subject_name",
                        pub_name);

                matchIntent.putExtras(bundle);
                matchIntent.setClass(getContext(),
                        CourseSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.course_item6_img:
                // Course item 6 opens the category choice screen and tells it which page it was
                // opened from.
                Intent intent = new Intent(mContext,
                        MajorCategoryChoiceActivity.class);
                bundle.putString("page_from", "yixue_page");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.course_item7_img:
                // Course item 7 needs a logged-in user: it then opens the web view on the mall URL
                // with a sign query parameter; otherwise it opens the login screen.
                if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
                    String sign = Utils.getSign();
                    Intent helpIntent = new Intent(getActivity(),
                            HelpWebViewActivity.class);
                    Bundle helpArgs = new Bundle();
                    helpArgs.putString("title", "积分商城");
                    String url = CompressUrl.getMallUrl() + "?" + "sign=" + sign;
                    helpArgs.putString("url", url);
                    helpIntent.putExtras(helpArgs);

                    // putExtras copies the bundle's entries as they are at call time, so it is
                    // called again here to carry show_right into the intent as well.
                    helpArgs.putBoolean("show_right", true);
                    helpIntent.putExtras(helpArgs);
                    getActivity().startActivity(helpIntent);
                } else {
                    getActivity().startActivity(
                            new Intent(getActivity(), LoginActivity.class));
                }

                break;
            // Each nearby icon opens its search list screen with no extras.
            case R.id.nearby_item1_img:
                matchIntent.setClass(getContext(), TeacherSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.nearby_item2_img:
                matchIntent.setClass(getContext(), ClassRoomSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.nearby_item3_img:
                matchIntent.setClass(getContext(), OrgSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;
            case R.id.nearby_item4_img:
                matchIntent.setClass(getContext(), ClassMateSearchListActivity.class);
                getContext().startActivity(matchIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 更新未读消息数量
     *
     * @param count
     */
    public void updateUnreadLabel(int count) {
        // A positive count shows the unread dot. Zero or a negative count hides it but keeps its
        // layout space, because INVISIBLE is used, not GONE.
        if (count > 0) {
            unreadImgView.setVisibility(View.VISIBLE);
        } else {
            unreadImgView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSendMyLoc(LocationUtil.MLocation mLoc) {
        // Shows the city only when both the location and its city name are present; otherwise the
        // label keeps its last text.
        if (mLoc != null) {
            if (mLoc.city != null) {
                leftTxtView.setText(mLoc.city);
            }
        }
    }

    private boolean isInit = false;
    /**
     * A Handler built with no looper argument is bound to the looper of the thread that constructs
     * the fragment; messages posted from task callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_TEACHER_ORG_GRID:
                    // Hands the server lists to the adapters, applies ListViewAutoHight to each
                    // list view inside the scroll view, then returns to the top.
                    stuAdp.setListData(recommendStuList);
                    orgAdp.setListData(recommendOrgList);
                    teaAdp.setListData(recommendTeaList);

                    ListViewAutoHight
                            .setListViewHeightBasedOnChildren(recommendStuListView);
                    ListViewAutoHight
                            .setListViewHeightBasedOnChildren(recommendOrgListView);
                    ListViewAutoHight
                            .setListViewHeightBasedOnChildren(recommendTeaListView);
                    id_scrollview.smoothScrollTo(0, 0);
                    // Set only here on success, or in the three failure callbacks above.
                    isInit = true;
                    break;

                // Only scrolls back to the top; the adapters are not touched.
                case GOTOTOP:
                    id_scrollview.smoothScrollTo(0, 0);
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("...");
    }

    public class IndexReListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Last scroll offset read by updateBarAlpha; a finished refresh resets it to 0.
         */
        private float scrollY = 0;

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // The refresh ends on a two-second timer. It then shows the header again with a fully
            // transparent background.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    scrollY = 0;
                    pullToRefreshLayout.refreshFinish(0);
                    headeLayout.setVisibility(View.VISIBLE);
                    headeLayout.getBackground().mutate().setAlpha(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Load-more ends on a five-second timer and reports the result code 0 to the layout.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 5000);
        }

        @Override
        public void hiddenHeader(PullToRefreshLayout pullToRefreshLayout, boolean hiddenFlg) {

            // true removes the header from the layout, and false shows it again.
            if (hiddenFlg) {
                headeLayout.setVisibility(View.GONE);
            } else {
                float scrollY = id_scrollview.getScrollY();
                float minHeight = pullToRefreshLayout.getHeight();
                int childCount = pullToRefreshLayout.getChildCount();
                headeLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void updateBarAlpha(float willScrollY) {
            // 仅4.4以下版本根据滚动距离调整标题栏透明度
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                    && slideshowView != null) {
                // Uses 300 pixels as the fade distance when the slideshow has not been measured
                // yet and reports a height of 0.
                int barHeight = slideshowView.getHeight();
                barHeight = barHeight == 0 ? 300 : barHeight;
                scrollY = id_scrollview.getScrollY();
                float lastScrollY = 0;
                // The scroll offset is clamped to the range 0 to the fade distance, so alpha never
                // goes past ALPHA_END.
                if (scrollY > barHeight) {

                    lastScrollY = barHeight;

                } else if (scrollY < 0) {
                    lastScrollY = 0;
                } else {
                    lastScrollY = scrollY;
                }
                // Worked example with a fade distance of 300: an offset of 10 gives alpha 0; an
                // offset of 20 gives 160 * 20 / 300 + 20 = 30.67, truncated to 30; an offset of
                // 150 gives 100; an offset of 300 or more gives 180.
                int alpha = lastScrollY < ALPHA_START ? 0 : (int) ((ALPHA_END - ALPHA_START)
                        * lastScrollY / barHeight + ALPHA_START);
                headeLayout.getBackground().mutate()
                        .setAlpha(alpha);
            }

        }
    }

}
