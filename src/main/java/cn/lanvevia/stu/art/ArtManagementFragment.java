/*
 * Manages a three-tab screen for trends, follows and fans: each tab is a text view that shows a
 * count, and below the tabs sit three child fragments in one container. Clicking a tab turns its
 * label green, moves an indicator line under it and shows only the matching child. The children
 * report their counts back through updateNumber and updateTrendsNumber, which rewrite the tab
 * labels. initView must run before any click or callback, because it finds the views and creates
 * the children.
 */
package cn.lanvevia.stu.art;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.fragment.BaseFragment;

/**
 * 艺术圈管理
 */
public class ArtManagementFragment extends BaseFragment implements View.OnClickListener,
        ArtManagementContentBaseFragment.FansFollowNumberUpdateInterface,
        ArtManagementTrendsFragment.TrendsNumberUpdateInterface {

    private static final String TAG = ArtManagementFragment.class.getSimpleName();
    /**
     * Posts the delayed indicator sizing back onto the thread that built the fragment.
     */
    private final Handler handler = new Handler();
    private TextView devNumberTextView;
    private TextView followNumberTextView;
    private TextView fansNumberTextView;

    private View indicatorLine;

    /**
     * The three children are created together in initView and stay null until then.
     */
    private ArtManagementTrendsFragment trendsFragment;  //动态
    private ArtManagementContentBaseFragment followFragment;   //关注
    private ArtManagementContentBaseFragment fansFragment;     //粉丝


    @Override
    protected int getLayoutId() {
        return R.layout.art_fragment_management;
    }

    @Override
    protected void initView(View rootView) {
        btn_action_next.setBackgroundResource(R.drawable.camera);
        ViewGroup.LayoutParams params = btn_action_next.getLayoutParams();
        // Converts 1 dp to pixels, rounding half up. At density 2.0 this gives (int) 2.5 = 2, so
        // the camera button becomes 46 by 38 pixels.
        int padding = (int) (0.5 + 1 * this.mContext.getResources().getDisplayMetrics().density);
        params.width = 23 * padding;
        params.height = 19 * padding;
        btn_action_next.setLayoutParams(params);
        btn_action_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the activity's root content, so the release screen covers this whole
                // fragment. The back stack entry lets the back key return here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new ReleaseTrendsFragment())
                        .addToBackStack("ArtManagementFragment")
                        .commit();
            }
        });
        devNumberTextView = (TextView) rootView.findViewById(R.id.tv_dev_number);
        followNumberTextView = (TextView) rootView.findViewById(R.id.tv_follow_number);
        fansNumberTextView = (TextView) rootView.findViewById(R.id.tv_fans_number);
        // The trends tab starts highlighted, which matches the trends child shown at the end of
        // initView.
        devNumberTextView.setTextColor(getResources().getColor(R.color.yixue_green));
        indicatorLine = rootView.findViewById(R.id.v_indicator_line);
        initEvent();
        // Waits 100 ms so the tab has been measured and laid out; before that its width and left
        // edge read as 0. The line takes the trends tab's width, and later moves change only its
        // left margin.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams
                        (devNumberTextView.getMeasuredWidth(), indicatorLine.getMeasuredHeight());
                lineParams.setMargins(devNumberTextView.getLeft(), 0, 0, 0);
                indicatorLine.setLayoutParams(lineParams);
            }
        }, 100);
        //将三个Fragment初始化
        if (trendsFragment == null) {
            // This runs only while trendsFragment is null. If initView runs again, it reuses the
            // children already added to the child manager instead of adding them a second time.
            trendsFragment = new ArtManagementTrendsFragment();
            // "1" and "2" are the type codes that updateNumber tests, so each child's count
            // reaches the follow label or the fans label.
            followFragment = ArtManagementContentBaseFragment.newInstance("1");
            fansFragment = ArtManagementContentBaseFragment.newInstance("2");
            trendsFragment.setTrendsNumberUpdateInterface(this);
            followFragment.setFansFollowNumberUpdateInterface(this);
            fansFragment.setFansFollowNumberUpdateInterface(this);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_content, trendsFragment)
                    .add(R.id.fl_content, followFragment)
                    .add(R.id.fl_content, fansFragment)
                    .commit();
        }
        // This runs on every initView call and resets the visible child to trends.
        getChildFragmentManager().beginTransaction()
                .hide(followFragment)
                .hide(fansFragment)
                .show(trendsFragment)
                .commit();
    }

    private void initEvent() {
        devNumberTextView.setOnClickListener(this);
        followNumberTextView.setOnClickListener(this);
        fansNumberTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // f stays null for any id other than the three tabs.
        Fragment f = null;
        if (id == R.id.tv_dev_number) {
            moveIndicatorLine(v.getLeft());
            f = trendsFragment;
            devNumberTextView.setTextColor(getResources().getColor(R.color.yixue_green));
            followNumberTextView.setTextColor(getResources().getColor(R.color.black));
            fansNumberTextView.setTextColor(getResources().getColor(R.color.black));
        } else if (id == R.id.tv_follow_number) {
            moveIndicatorLine(v.getLeft());
            f = followFragment;
            followNumberTextView.setTextColor(getResources().getColor(R.color.yixue_green));
            devNumberTextView.setTextColor(getResources().getColor(R.color.black));
            fansNumberTextView.setTextColor(getResources().getColor(R.color.black));
        } else if (id == R.id.tv_fans_number) {
            moveIndicatorLine(v.getLeft());
            f = fansFragment;
            fansNumberTextView.setTextColor(getResources().getColor(R.color.yixue_green));
            devNumberTextView.setTextColor(getResources().getColor(R.color.black));
            followNumberTextView.setTextColor(getResources().getColor(R.color.black));
        }

        // All three children are created together, so checking one of them tells whether initView
        // has run yet.
        if (fansFragment != null) {
            Fragment[] fragments = {trendsFragment, followFragment, fansFragment};
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment tempFragment : fragments) {
                ft.hide(tempFragment);
            }
            // All three are hidden and then f is shown in the same transaction, so in the end only
            // the chosen child is visible.
            ft.show(f).commit();
        }
    }

    /**
     * Only the left margin changes; the width set by the delayed runnable stays the same.
     */
    private void moveIndicatorLine(int targetLeft) {
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) indicatorLine
                .getLayoutParams();
        lineParams.setMargins(targetLeft, 0, 0, 0);
        indicatorLine.setLayoutParams(lineParams);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "艺术圈管理";
    }

    @Override
    protected boolean showRightButton() {
        return true;
    }

    @Override
    protected void onRightButtonClicked() {

    }

    @Override
    public void updateNumber(String type, int number) {
        if ("1".equals(type)) {
            if (number <= 0) {
                followNumberTextView.setText("关注");
            } else {
                followNumberTextView.setText("关注 " + number);
            }
        } else if ("2".equals(type)) {
            if (number <= 0) {
                fansNumberTextView.setText("粉丝");
            } else {
                fansNumberTextView.setText("粉丝 " + number);
            }
        }
    }

    @Override
    public void updateTrendsNumber(int number) {
        if (number <= 0) {
            devNumberTextView.setText("动态");
        } else {
            devNumberTextView.setText("动态 " + number);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
