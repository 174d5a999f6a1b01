/*
 * Shows two feed pages in a ViewPager with a row of tab labels kept in step with it, plus search
 * and publish actions in the top bar. Tab clicks move the pager and pager swipes recolour the
 * labels through selectTab, so both paths end in the same highlighted state. The camera button
 * opens a publish menu only for a logged-in user, and the menu's clicks come back into onClick
 * because the fragment passes itself to the popup as its listener. Picking a video goes out
 * through ACTION_GET_CONTENT and returns in onActivityResult, which turns the Uri into a local
 * file path before opening the video publish screen.
 */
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
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * Request code that onActivityResult checks to tell the video pick apart from other results
     * delivered to this fragment.
     */
    private static final int REQUEST_VIDEO = 109;

    private ViewPager mPager;
    private TextView[] tabViews;
    /**
     * A new popup is made on each camera click that passes the login check; the menu cases in
     * onClick dismiss it, so they rely on it having been shown first.
     */
    private ArtCirclePopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is assigned before handing off to the base class, whose return value becomes this
        // fragment's view.
        mView = inflater.inflate(R.layout.artcircles_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mPager = (ViewPager) findViewById(R.id.pager);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_tab_nearby), (TextView) findViewById(R.id.tv_tab_friend)};
        // The child fragment manager is used because the pages live inside this fragment; each
        // page is a fresh instance of the class registered for its tab index, and any reflection
        // failure surfaces as IllegalStateException.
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
                // The page count follows the number of tab constants, while tabViews holds exactly
                // two labels, so a new constant needs a matching label.
                return ArtPageAdapterTab.values().length;
            }
        });
    }

    @Override
    protected void initEvents() {
        // Label i takes the text of the tab whose index is i, so the label order in the array must
        // match the tab indices.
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
        // The first tab is highlighted here because the pager's listener fires only on later page
        // changes.
        selectTab(0);
    }

    /**
     * Marks only the label at index as selected and green, and every other label black; an index
     * outside the array leaves all labels unselected.
     */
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
                // Only moves the pager; the highlight then follows through onPageSelected.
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
                    // Without a logged-in user the login screen opens, tagged with the screen it
                    // came from, and the menu is not shown.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("page_from", "ArtCircleActivity");
                    startActivity(intent);
                    break;
                }
                // Because the fragment is the popup's click listener, the menu entries' ids below
                // are handled by this same switch.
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
                // The chosen video comes back in onActivityResult under REQUEST_VIDEO.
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
        // Cancelled picks and other request codes end here with no action.
        if (requestCode != REQUEST_VIDEO || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        // For a file Uri this path is used as is; only content Uris go through the lookup below.
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            path = null;
            // Asks the provider for the media DATA column; a provider without that column gives
            // index -1, and the path stays null.
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
            if (path == null) {
                // When no file path is exposed, the content is streamed into the app cache and the
                // copy's path is used instead.
                path = copyToCache(uri);
            }
            if (path == null) {
                // Both the lookup and the copy failed, so nothing is published.
                return;
            }
        }
        Intent intent = new Intent(getActivity(), ReleaseTrendVideoActivity.class);
        // ReleaseTrendVideoActivity is launched with the file path under the "path" key.
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /**
     * Returns the absolute path of the copy, or null when the stream can't be opened or a read or
     * write fails. Every call writes to the same fixed name, so a new pick overwrites the last
     * copy with the same suffix. Example: type video/mp4 maps to suffix mp4 and file
     * picked_video.mp4; a type with no known extension gives plain picked_video.
     */
    private String copyToCache(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // the upload keeps the file's suffix, so the copy takes the one of the picked type
            String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(getActivity().getContentResolver().getType(uri));
            File file = new File(getActivity().getCacheDir(), suffix == null ? "picked_video" : "picked_video." + suffix);
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks; writing only n bytes means a short final read of, say, 1000
            // bytes writes just those 1000.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Close errors are swallowed; the return value is already fixed by this point.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
