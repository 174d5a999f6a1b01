/*
 * Shows another user's profile and feed, picked by the uid and role set through newInstance. init
 * sends two independent requests: one for the profile, handed to showUser, and one for that user's
 * first page of entries, handed to the adapter together with a count label. The replies may arrive
 * in either order and each fills only its own views. init relies on initViews having read uid and
 * role first, and the viewer's own id goes as user_main_id in both requests.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.art.bean.ArtUserHomeEntity;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 艺术圈用户主页：头像、昵称、专业和他的动态。
 */
public class ArtUserHomeFragment extends BaseFragment {
    private static final String TAG = ArtUserHomeFragment.class.getSimpleName();
    private String uid;
    private String role;
    private TrendsAdapter adapter;

    /**
     * uid and role go in the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static ArtUserHomeFragment newInstance(String uid, String role) {
        ArtUserHomeFragment fragment = new ArtUserHomeFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("role", role);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.art_fragment_user_home, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Arguments must come from newInstance; a fragment built any other way has none, and
        // getArguments returns null here.
        uid = getArguments().getString("uid");
        role = getArguments().getString("role");
        adapter = new TrendsAdapter(getActivity(), TAG);
        adapter.setCurrentPage("");
        // The adapter is told whose entries it shows.
        adapter.setUID(uid);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void init() {
        String myId = SPUtils.getUID(ContextApplication.appContext);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", Constants.getToken());
        map.put("user_main_id", myId);
        map.put("uid", uid);
        map.put("role", role);
        OkHttpClientManager.getInstance().postAsyn(CompressUrl.getUserHomePageUrl(), new GsonCallBack<DataResp<ArtUserHomeEntity>>() {
            @Override
            public void onSuccess(Headers headers, DataResp<ArtUserHomeEntity> resp) {
                // The reply can arrive after the fragment is detached; getActivity is then null
                // and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (!resp.success()) {
                    Toast.makeText(getActivity(), resp.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                showUser(resp.data);
            }

            @Override
            public void onError(int code, Request request, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, map);

        // 他的动态
        Map<String, String> trendsMap = new HashMap<String, String>();
        trendsMap.put("token", Constants.getToken());
        trendsMap.put("user_main_id", myId);
        trendsMap.put("uid", uid);
        // Same feed endpoint as the new-message screen, but with isType "2" and the viewed user's
        // uid.
        trendsMap.put("isType", "2");
        trendsMap.put("page", "1");
        OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_SNS_NEIGHBOUR_TRENDS, new GsonCallBack<DataResp<ArtTrendsResp>>() {
            @Override
            public void onSuccess(Headers headers, DataResp<ArtTrendsResp> resp) {
                // A failed reply leaves the list and count unchanged with no message; only the
                // profile request reports errors.
                if (resp.success()) {
                    adapter.setData(resp.data.list);
                    adapter.notifyDataSetChanged();
                    ((TextView) findViewById(R.id.tv_art_user_home_artends_number)).setText(resp.data.dataNum + "条动态");
                }
            }

            @Override
            public void onError(int code, Request request, Exception e) {
            }
        }, trendsMap);
    }

    private void showUser(ArtUserHomeEntity user) {
        // Role "1" and role "2" each pick their own default avatar, and any other value, null
        // included, falls back to the app icon; the same image serves as placeholder and error
        // image.
        int def = "1".equals(role) ? R.drawable.male_classmate : "2".equals(role) ? R.drawable.male_teacher_def : R.drawable.icon_logo;
        Picasso.with(getActivity()).load(user.headimg).placeholder(def).error(def)
                .into((ImageView) findViewById(R.id.iv_art_user_head));
        ((TextView) findViewById(R.id.tv_art_user_home_info_line1)).setText(user.nickname);
        StringBuilder majors = new StringBuilder();
        if (user.major != null) {
            for (ArtUserHomeEntity.Major major : user.major) {
                // Joins major names with single spaces and no leading space: majors A and B give
                // "A B"; a null list gives empty text.
                majors.append(majors.length() > 0 ? " " : "").append(major.major_name);
            }
        }
        ((TextView) findViewById(R.id.tv_art_user_home_info_line2)).setText(majors.toString());
        ((TextView) findViewById(R.id.tv_art_user_home_info_line3)).setText("访问 " + user.visit_num);
    }
}
