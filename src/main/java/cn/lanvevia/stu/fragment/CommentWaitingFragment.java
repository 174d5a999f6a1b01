/*
 * Lists the items that still wait for a comment and opens the edit form for the one the user taps.
 * initView sets the adapter and then starts the first fetch. getDataFromNet posts the user id and
 * token, then replaces the adapter's rows on success or shows a toast. The call field acts as an
 * in-flight guard: a new fetch is skipped while it is set, and afterAll clears it. Each row's
 * comment button opens a CommentEditFragment for that row's entity, and when that fragment reports
 * a finished save, the list is fetched again.
 */
package cn.lanvevia.stu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.WaitCommentEntity;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 待评价
 */
public class CommentWaitingFragment extends BaseFragment {
    /**
     * Also used as the back stack entry name when the edit form is opened.
     */
    public static final String TAG = CommentWaitingFragment.class.getSimpleName();
    private ListView listView;
    private QuickAdapter<WaitCommentEntity> adapter;

    /**
     * Each fragment instance uses its own client for the list request.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Non-null while a list request is outstanding; getDataFromNet checks it to avoid starting a
     * second one.
     */
    private Call call;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daipingjia;
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "评价";
    }

    @Override
    protected boolean showRightButton() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.pingjia_list);
        initAdapter();
        listView.setAdapter(adapter);
        getDataFromNet();
    }

    private void initAdapter() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row's WaitCommentEntity, set in convert each time a row is bound.
                Object tag = v.getTag();

                CommentEditFragment fragment = CommentEditFragment.newInstance((WaitCommentEntity) tag);
                // Once a save succeeds, the edit form calls back here to fetch the list again, so
                // the item just rated can drop out.
                fragment.setOnCommentFinishedListener(new CommentEditFragment.OnCommentFinishedListener() {
                    @Override
                    public void finished() {
                        //数据改变，刷新
                        getDataFromNet();
                    }
                });

                // The form replaces the activity's root content and is put on the back stack,
                // which lets its popBackStack return to this list.
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, fragment)
                        .addToBackStack(TAG)
                        .commit();
            }
        };

        adapter = new QuickAdapter<WaitCommentEntity>(mContext, R.layout.item_daipingjia_list) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, WaitCommentEntity waitCommentEntity, int position) {
                // The row always shows the seller name, even though a null seller is the case
                // where the buyer is the one being rated.
                baseAdapterHelper.setText(R.id.tv_name, waitCommentEntity.seller);
                baseAdapterHelper.setText(R.id.tv_order_sn, waitCommentEntity.goods_name);
                baseAdapterHelper.setText(R.id.tv_time, waitCommentEntity.last_confirm_time);//完成时间

                // One listener is shared by every row; the tag tells the rows apart. The tag is
                // reset on each bind because row views are recycled.
                baseAdapterHelper.setOnClickListener(R.id.btn_comment, listener);
                baseAdapterHelper.setTag(R.id.btn_comment, waitCommentEntity);

                ImageView imgView = baseAdapterHelper.getView(R.id.iv_head);
                String imgUrl = waitCommentEntity.img;
                // An empty URL becomes null, so Picasso shows the placeholder instead of rejecting
                // an empty path.
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = null;
                }
                int placeHolder;
                // goods_type "3" selects the classroom placeholder; any other value selects the
                // course placeholder.
                if ("3".equals(waitCommentEntity.goods_type)) {
                    placeHolder = R.drawable.placeholder_jiaoshi;
                } else {
                    placeHolder = R.drawable.placeholder_kecheng;
                }
                Picasso.with(ContextApplication.appContext).load(imgUrl).placeholder(placeHolder).into(imgView);
            }
        };
    }

    private void getDataFromNet() {
        // A refresh asked for while a request is still running is dropped, not queued.
        if (call == null) {
            String uid = SPUtils.getUID(ContextApplication.appContext);
            // The same uid is sent as both user_main_id and id.
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("token", CompressUrl.getToken())
                    .add("user_main_id", uid)
                    .add("id", uid)
                    .build();
            Request request = new Request.Builder()
                    .url(CompressUrl.getCommentPeddingUrl())
                    .post(requestBody)
                    .build();
            call = okHttpClient.newCall(request);
            call.enqueue(new GsonCallBack<DataResp<List<WaitCommentEntity>>>() {
                @Override
                public void onSuccess(Headers headers, DataResp<List<WaitCommentEntity>> listDataResp) {
                    // On success, replaceAll swaps in the new rows, so the list is replaced rather
                    // than added to.
                    if (listDataResp.success()) {
                        adapter.replaceAll(listDataResp.data);
                    } else {
                        Toast.makeText(mContext, listDataResp.msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int i, Request request, Exception e) {
                    Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                // Clearing call after both success and error allows the next refresh to run.
                @Override
                protected void afterAll(boolean successful) {
                    //请求结束，允许再次刷新
                    call = null;
                }
            });
        }
    }
}
