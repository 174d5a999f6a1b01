/*
 * Shows the rating summary and reviews of one organization or teacher, whose id, type and summary
 * figures come from the launching intent's extras, with reviews split over three swipeable tabs by
 * grade "1", "2" and "3". onCreate finds the views and builds the pager with its three list
 * fragments before init reads the extras, because init fills the rating views and fires one
 * first-page request per grade whose callbacks write to the tab labels and fragments. Each
 * successful response sets its tab's count, gives the fragment the id, endpoint and grade it needs
 * to fetch later pages itself, and hands it the page. Tab clicks only move the pager; the
 * page-change listener then recolors the tabs and slides the underline cursor.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.FragmentPageAdp;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TechingMarkResp;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.ScreenUtils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构/老师 评价 列表
 */
public class TeachingMarkActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mPager;// 页卡内容
    private ArrayList<Fragment> fragmentsList;// Fragment列表
    private List<View> listViews;// Tab页面列表
    private TextView goodMarkTab, normalMarkTab, badMarkTab;
    private ImageView cursor;// 动画图片
    /**
     * currIndex is the pager position the underline cursor currently sits under; the page-change
     * listener animates from it and then overwrites it.
     */
    private int currentPage, currIndex;// 初始页卡

    private Call call;

    private TextView overAllTxtView, overAllNumTxtView;
    private RatingBar ratingBar1, ratingBar2, ratingBar3;


    private TeachingMarkCategoryListFragment goodMarkListFragment;
    private TeachingMarkCategoryListFragment normalMarkListFragment;
    private TeachingMarkCategoryListFragment badMarkListFragment;


    /**
     * Set in init from the "obj_id" and "obj_type" extras; objType decides which endpoint the
     * requests use.
     */
    private String objId;
    private int objType;

    /**
     * Values of the "obj_type" extra; only MARKED_TEACHER is compared, so any other value,
     * including 0 when the extra is missing, selects the organization endpoint.
     */
    public static int MARKED_ORG = 1;
    public static int MARKED_TEACHER = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_teaching_mark);
        // The order matters: views and fragments must exist before init, which writes to the
        // rating bars and starts requests whose callbacks touch the tabs and fragments.
        initTitleBar();
        initView();
        initEvents();
        init();

    }

    public void initTitleBar() {
        findViewById(R.id.action_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText("评价");
    }

    protected void initView() {

        overAllTxtView = (TextView) findViewById(R.id.txt_over_all);
        overAllNumTxtView = (TextView) findViewById(R.id.txt_over_all_num);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingbar1);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingbar2);
        ratingBar3 = (RatingBar) findViewById(R.id.ratingbar3);
        initViewPager();
        initTabView();

    }

    protected void initEvents() {

    }

    //获取api数据
    private synchronized void getDataFromNet(int page, String marktype) {
        // Requests one page of reviews of grade marktype; a page of 0 or less becomes 1, so init's
        // calls with 0 ask for page 1, and the page number travels in the "perpage" field.
        if (page <= 0) {
            page = 1;
        }
        final int commPage = page;

        String uid = SPUtils.getUID(ContextApplication.appContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", objId);
        map.put("token", CompressUrl.getToken());
        map.put("user_main_id", uid);
        map.put("com", marktype);
        map.put("perpage", String.valueOf(page));
        // Copied into finals because the anonymous callback captures them.
        final String mark_type = marktype;
        // The same url is later handed to the fragment, so its own paging hits the endpoint chosen
        // here.
        final String url = objType == MARKED_TEACHER ? CompressUrl.getTechingMarkUrl() : CompressUrl.getOrgMarkUrl();


        OkHttpClientManager.getInstance().postAsyn(url, new GsonCallBack<DataResp<TechingMarkResp>>() {
            @Override
            public void onSuccess(Headers headers, DataResp<TechingMarkResp> result) {
                // The grade picks the tab label and fragment to update; a grade other than "1",
                // "2" or "3" leaves everything unchanged.
                if ("1".equals(mark_type)) {

                    getMarkCount(mark_type, goodMarkTab, result);
                    goodMarkListFragment.setParameter(objId, url, mark_type);
                    // The fragment posts the result to its handler, which replaces or appends
                    // depending on its own page counter; on a fresh fragment that counter is 0, so
                    // this page replaces the list.
                    goodMarkListFragment.callBack(commPage, result);
                } else if ("2".equals(mark_type)) {
                    getMarkCount(mark_type, normalMarkTab, result);
                    normalMarkListFragment.setParameter(objId, url, mark_type);
                    normalMarkListFragment.callBack(commPage, result);
                } else if ("3".equals(mark_type)) {
                    getMarkCount(mark_type, badMarkTab, result);
                    badMarkListFragment.setParameter(objId, url, mark_type);
                    badMarkListFragment.callBack(commPage, result);
                }

            }


            // On failure the tab shows a zero count and no list data is delivered, but the
            // fragment still gets its parameters so its own pull-to-refresh can request the page
            // again.
            @Override
            public void onError(int code, final Request request, Exception e) {
                if ("1".equals(mark_type)) {
                    goodMarkTab.setText("好评(0)");
                    goodMarkListFragment.setParameter(objId, url, mark_type);
                } else if ("2".equals(mark_type)) {
                    normalMarkTab.setText("中评(0)");
                    normalMarkListFragment.setParameter(objId, url, mark_type);
                } else if ("3".equals(mark_type)) {
                    badMarkTab.setText("差评(0)");
                    badMarkListFragment.setParameter(objId, url, mark_type);
                }
            }

            @Override
            protected void afterAll(boolean successful) {
                super.afterAll(successful);
            }
        }, map);
    }


    /**
     * Writes "label(n)" to txtView, where n is the number of entries in this one response page,
     * not a server-side total; any code other than "0" shows zero, and a grade other than "1" or
     * "2" falls to the bad-review label. Example: code "0" with 7 info entries for grade "2" gives
     * "中评(7)".
     */
    private void getMarkCount(String marktype, TextView txtView, DataResp<TechingMarkResp> result) {
        if (!"0".equals(result.code)) {
            if ("1".equals(marktype)) {
                txtView.setText("好评(0)");
            } else if ("2".equals(marktype)) {
                txtView.setText("中评(0)");
            } else {
                txtView.setText("差评(0)");
            }

            return;
        }
        int list_size = 0;
        // Missing data or a missing info list counts as zero entries.
        if (result.data == null || result.data.getInfo() == null) {
            list_size = 0;
        } else {

            list_size = result.data.getInfo().size();
        }
        if ("1".equals(marktype)) {
            txtView.setText("好评(" + list_size + ")");
        } else if ("2".equals(marktype)) {
            txtView.setText("中评(" + list_size + ")");
        } else {
            txtView.setText("差评(" + list_size + ")");
        }
    }

    protected void init() {
        // Without extras nothing is filled in and no requests are made, so the tabs keep their
        // layout text and the lists stay empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            objId = bundle.getString("obj_id");
            objType = bundle.getInt("obj_type");

            String over_all = bundle.getString("over_all") == null ? "" : bundle.getString("over_all");
            String com_one = bundle.getString("com_one") == null ? "" : bundle.getString("com_one");
            String com_two = bundle.getString("com_two") == null ? "" : bundle.getString("com_two");
            String com_three = bundle.getString("com_three") == null ? "" : bundle.getString("com_three");
            String overAllNum = bundle.getString("over_all_num") == null ? "" : bundle.getString("over_all_num");


            // Missing or empty values become "0" so the float parsing below gets a number; once
            // defaulted, each com_* value must be numeric text.
            over_all = "".equals(over_all) ? "0" : over_all;
            com_one = "".equals(com_one) ? "0" : com_one;
            com_two = "".equals(com_two) ? "0" : com_two;
            com_three = "".equals(com_three) ? "0" : com_three;
            String overAllNumText = "".equals(overAllNum) ? "0" : overAllNum;


            float rating1 = Float.parseFloat(com_one);
            ratingBar1.setRating(rating1);

            float rating2 = Float.parseFloat(com_two);
            ratingBar2.setRating(rating2);

            float rating3 = Float.parseFloat(com_three);
            ratingBar3.setRating(rating3);


            // Example: over_all_num "12" and over_all "95" show "共12评价" and "95%好评".
            overAllNumTxtView.setText("共" + overAllNumText + "评价");
            overAllTxtView.setText(over_all + "%好评");

            // Three independent requests, one per grade; their responses can arrive in any order,
            // and each is routed by its grade.
            getDataFromNet(0, "1");
            getDataFromNet(0, "2");
            getDataFromNet(0, "3");
        }
    }


    /**
     * 加载ViewPager
     */
    private void initViewPager() {
        // The fragments are added in tab order, so list index 0, 1 and 2 match the indexes used by
        // the tab click listeners and onPageSelected.
        fragmentsList = new ArrayList<Fragment>();
        mPager = (ViewPager) findViewById(R.id.vPager);
        //实例化
        goodMarkListFragment = new TeachingMarkCategoryListFragment();
        // Each fragment is registered as its own callback.
        goodMarkListFragment.setCallBack(goodMarkListFragment);
        normalMarkListFragment = new TeachingMarkCategoryListFragment();
        normalMarkListFragment.setCallBack(normalMarkListFragment);
        badMarkListFragment = new TeachingMarkCategoryListFragment();
        badMarkListFragment.setCallBack(badMarkListFragment);

        //添加到列表
        fragmentsList.add(goodMarkListFragment);
        fragmentsList.add(normalMarkListFragment);
        fragmentsList.add(badMarkListFragment);

        //设置adapter
        mPager.setAdapter(new FragmentPageAdp(this.getSupportFragmentManager(), fragmentsList));


        // Page 0 starts selected, matching the tab backgrounds set in initTabView; with three
        // pages an offscreen limit of 2 keeps every page alive beside the current one.
        mPager.setCurrentItem(0);
        //设置预加载数
        mPager.setOffscreenPageLimit(2);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化头标
     */
    private void initTabView() {
        goodMarkTab = (TextView) findViewById(R.id.tv_tab_goodmark);
        normalMarkTab = (TextView) findViewById(R.id.tv_tab_normal_mark);
        badMarkTab = (TextView) findViewById(R.id.tv_tab_bad_mark);

        goodMarkTab.setBackgroundResource(R.drawable.org_tab_bg_sel);
        normalMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);
        badMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);

        cursor = (ImageView) findViewById(R.id.iv_bottom_line);
        // The cursor spans one tab: one third of the screen width, e.g. 360 px on a 1080 px wide
        // screen.
        cursor.getLayoutParams().width = ScreenUtils.getWith(getWindowManager()) / 3;


        // Tab clicks only move the pager; highlighting and cursor movement happen in
        // onPageSelected.
        goodMarkTab.setOnClickListener(new MyOnClickListener(0));
        normalMarkTab.setOnClickListener(new MyOnClickListener(1));
        badMarkTab.setOnClickListener(new MyOnClickListener(2));

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled here; tab clicks use MyOnClickListener.
        switch (v.getId()) {
            case R.id.action_back:
                this.finish();
                break;


        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Pager position this tab switches to.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Width of one tab slot, computed once when the listener is built and equal to the cursor
         * width set in initTabView.
         */
        int with = ScreenUtils.getWith(TeachingMarkActivity.this.getWindowManager()) / 3;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Exactly one tab gets the selected background; positions outside 0 to 2 change no
            // backgrounds.
            switch (arg0) {
                case 0:
                    goodMarkTab.setBackgroundResource(R.drawable.org_tab_bg_sel);
                    normalMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);
                    badMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);
                    break;
                case 1:
                    goodMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);
                    normalMarkTab.setBackgroundResource(R.drawable.org_tab_bg_sel);
                    badMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);
                    break;

                case 2:
                    goodMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);
                    normalMarkTab.setBackgroundResource(R.drawable.org_tab_bg_nosel);
                    badMarkTab.setBackgroundResource(R.drawable.org_tab_bg_sel);
                    break;
            }
            // Slides from the old slot to the new one: with a 360 px slot, going from page 0 to
            // page 2 moves from x 0 to x 720. currIndex is updated only after the animation is
            // built, so the start uses the old position.
            Animation animation = new TranslateAnimation(with * currIndex, with * arg0, 0, 0);
            currIndex = arg0;
            // fillAfter keeps the cursor drawn at the end offset, since the animation does not
            // move the view itself.
            animation.setFillAfter(true);
            animation.setDuration(100L);
            cursor.startAnimation(animation);
        }

    }
}
