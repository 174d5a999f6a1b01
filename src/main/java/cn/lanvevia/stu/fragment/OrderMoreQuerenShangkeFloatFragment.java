/*
 * Shows a floating panel for confirming how many lessons of an order have been taught. onCommit
 * accepts only a digit string that is greater than the already confirmed count and not greater
 * than the ordered count. request then posts it with OkHttp's async enqueue. On code "0" the panel
 * notifies OrderManagerListener and closes itself. Otherwise it toasts the server's msg. An
 * instance restored by the system has no order and removes itself before inflating.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.OrderManagerListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMoreQuerenShangkeFloatFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_input_keshi;
    /**
     * Null only when the no-argument constructor was used. onCreateView stops that case before any
     * other method reads it.
     */
    private final Order mOrder;

    /**
     * 系统恢复时用：恢复出的这一个没有订单，在 onCreateView 中关闭自己
     */
    public OrderMoreQuerenShangkeFloatFragment() {
        mOrder = null;
    }

    public OrderMoreQuerenShangkeFloatFragment(Order order) {
        mOrder = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mOrder == null) {
            // Returning null skips super.onCreateView, so no layout is inflated and initView never
            // runs on a null order.
            getFragmentManager().popBackStack();
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_float_order_more_queren_shangke;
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
        // The backdrop closes the panel through default. Taps on content are swallowed by the
        // empty case. There is no cancel button here.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.content).setOnClickListener(this);
        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);

        et_input_keshi = (EditText) rootView.findViewById(R.id.et_input_keshi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                onCommit();
                break;

            case R.id.content:
                break;

            default:
                getFragmentManager().popBackStack();
                break;
        }

    }

    private void onCommit() {
        String keshi = et_input_keshi.getText().toString();
        // The pattern \d+ accepts only ASCII digits, so "", "-1", "3.5" and " 5" all get the
        // format toast.
        if (!TextUtils.isEmpty(keshi) && keshi.matches("\\d+")) {
            int keshiInt = Integer.parseInt(keshi);
            // goodsNum and confirmedNum must hold plain integer strings for parseInt.
            int max = Integer.parseInt(mOrder.getGoodsNum());
            int min = Integer.parseInt(mOrder.getConfirmedNum());
            // For example, with goodsNum 10 and confirmedNum 4, the values 5 to 10 are sent, 11 is
            // over the maximum, and 4 or less is rejected.
            if (keshiInt > max) {
                Toast.makeText(mContext, "超时最大课时数", Toast.LENGTH_SHORT).show();
            } else if (keshiInt <= min) {
                Toast.makeText(mContext, "不能少于已上的课时", Toast.LENGTH_SHORT).show();
            } else {
                request(keshi);
            }
        } else {
            Toast.makeText(mContext, "格式不正确", Toast.LENGTH_SHORT).show();
        }
    }

    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * This is public and does no range check of its own, so callers other than onCommit must
     * validate keshi first.
     */
    public void request(String keshi) {
        final String uid = SPUtils.getUID(ContextApplication.appContext);


        RequestBody requestBody = new FormEncodingBuilder()

                .add("token", CompressUrl.getToken())
                .add("user_main_id", uid)
                .add("uid", uid)
                .add("orders_id", mOrder.getOrdersId())
                .add("confirm_num", keshi)
                .build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(CompressUrl.getOrderCourseConfirmUrl())
                .build();


        // enqueue runs both callbacks on an OkHttp background thread, which is why every UI step
        // goes through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //网络请求发送异常
                final Activity activity = getActivity();
                // If the fragment is already detached, there is no activity to show the toast on,
                // so the failure is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ContextApplication.appContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // 返回服务器端信息 response.body.string

                final String resp = response.body().string();

                try {
                    final JSONObject jsonObject = new JSONObject(resp);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("0".equals(jsonObject.optString("code"))) {
                                // On success the panel closes only when a listener is set. Without
                                // one, it stays open and nothing is shown.
                                if (listener != null) {
                                    listener.noticeOrderChange();
                                    getFragmentManager().popBackStack();
                                }

                            } else {
                                // On failure the server's msg text is shown, and the panel stays
                                // open so the count can be corrected.
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only calls the base class. No request is cancelled here, and that is why the callbacks
        // check getActivity().
        super.onDestroy();
    }

    /**
     * Optional. Set it with setOrderManagerListener, because a successful confirm only closes the
     * panel when it is present.
     */
    private OrderManagerListener listener;

    public void setOrderManagerListener(OrderManagerListener listener) {
        this.listener = listener;
    }
}
