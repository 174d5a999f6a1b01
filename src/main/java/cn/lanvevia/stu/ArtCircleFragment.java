package cn.lanvevia.stu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.adapter.ArtPageAdapterTab;
import cn.lanvevia.stu.art.ArtSearchActivity;
import cn.lanvevia.stu.art.ReleaseTrendVideoActivity;
import cn.lanvevia.stu.art.ReleaseTrendsActivity;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.view.ArtCirclePopupWindow;

/**
 * 艺术圈页：附近、好友两个动态页签（ArtPageAdapterTab），顶部搜索与发布（文字图片 / 视频）。
 */
public class ArtCircleFragment extends BaseFragment implements View.OnClickListener {

    private static final int REQUEST_VIDEO = 109;

    private ViewPager mPager;
    private TextView[] tabViews;
    private ArtCirclePopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.artcircles_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mPager = (ViewPager) findViewById(R.id.pager);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_tab_nearby), (TextView) findViewById(R.id.tv_tab_friend)};
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                try {
                    return ArtPageAdapterTab.fromTabIndex(position).clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public int getCount() {
                return ArtPageAdapterTab.values().length;
            }
        });
    }

    @Override
    protected void initEvents() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setText(ArtPageAdapterTab.fromTabIndex(i).resId);
            tabViews[i].setOnClickListener(this);
        }
        findViewById(R.id.iv_top_search).setOnClickListener(this);
        findViewById(R.id.iv_top_camera).setOnClickListener(this);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    protected void init() {
        selectTab(0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.yixue_green : R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_nearby:
                mPager.setCurrentItem(ArtPageAdapterTab.PAGE_TAB1.tabIndex);
                break;
            case R.id.tv_tab_friend:
                mPager.setCurrentItem(ArtPageAdapterTab.PAGE_TAB2.tabIndex);
                break;
            case R.id.iv_top_search:
                startActivity(new Intent(getActivity(), ArtSearchActivity.class));
                break;
            case R.id.iv_top_camera:
                // 发布动态需要登录
                if (ContextApplication.mContextApp.getLoginUserInfo() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("page_from", "ArtCircleActivity");
                    startActivity(intent);
                    break;
                }
                popupWindow = new ArtCirclePopupWindow(getActivity(), this);
                popupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.layout_words:
                popupWindow.dismiss();
                startActivity(new Intent(getActivity(), ReleaseTrendsActivity.class));
                break;
            case R.id.layout_videos:
                popupWindow.dismiss();
                // 从相册选择一段视频
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("video/*");
                startActivityForResult(pick, REQUEST_VIDEO);
                break;
            case R.id.layout_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        Intent intent = new Intent(getActivity(), ReleaseTrendVideoActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
