/*
 * Shows a floating panel that closes an order with a reason the user types. onClick requires a
 * non-empty reason and passes it to closeOrder. closeOrder posts the order id and reason on a
 * ThreadPoolManager worker. The worker uses mHandler to toast the result, then always dismisses
 * the progress dialog and pops the fragment. No caller is told about the outcome.
 */
package cn.lanvevia.stu.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.ThreadPoolManager;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMoreGuanbidindanFloatFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = OrderMoreGuanbidindanFloatFragment.class.getSimpleName();

    private OkHttpClient okHttpClient = new OkHttpClient();
    private Order mOrder;
    private EditText causeEditText;
    /**
     * Handler() binds to the looper of the thread that builds the fragment. The worker posts its
     * UI steps through it, so those steps run on that thread, which is the UI thread when the
     * fragment is built there.
     */
    private Handler mHandler = new Handler();

    public OrderMoreGuanbidindanFloatFragment(Order order) {
        mOrder = order;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_float_order_more_guanbidindan;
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
        // The root and the two buttons are the only click targets here. Any root click falls to
        // default and closes the panel.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        causeEditText = (EditText) rootView.findViewById(R.id.et_input);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_commit:
                // The text is not trimmed, so a reason made only of spaces passes the empty check
                // and is sent.
                String cause = causeEditText.getText().toString();
                if (TextUtils.isEmpty(cause)) {
                    Toast.makeText(mContext, "请输入关闭理由", Toast.LENGTH_SHORT).show();
                } else {
                    closeOrder(mOrder, cause);
                }

                break;
            default:
                getFragmentManager().popBackStack();
                break;
        }

    }


    private void closeOrder(Order order, String cause) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle("正在加载");
        dialog.setMessage("正在修改");
        dialog.show();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The token here comes from Constants.getToken(), while the other order panels use
        // CompressUrl.getToken().
        builder.add("token", Constants.getToken());
        String uid = SPUtils.getUID(ContextApplication.appContext);
        builder.add("user_main_id", uid);
        builder.add("uid", uid);
        builder.add("orders_id", order.getOrdersId());
        builder.add("cause", cause);
        // post() overrides the earlier get(), so this is a form POST.
        final Request request = new Request.Builder()
                .get().url(CompressUrl.getOrderSelectUrl())
                .post(builder.build())
                .build();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    final String reason = response.body().string();
                    JSONObject jsonObject = new JSONObject(reason);
                    // Code "0" counts as success, and any other code or a missing code counts as
                    // failure.
                    final String finalTip = "修改" + ("0".equals(jsonObject.optString("code")) ? "成功" : "失败");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, finalTip, Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posted from finally, so the dialog closes and the panel pops even when the
                    // request or parsing failed. In that case no toast is shown.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            getFragmentManager().popBackStack();
                        }
                    });

                }

            }
        });

    }


}
