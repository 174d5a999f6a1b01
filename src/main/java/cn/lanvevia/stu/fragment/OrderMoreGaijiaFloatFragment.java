/*
 * Shows a floating panel for changing an order's total price. initView shows the original price
 * with a unit suffix and puts the current total in the input as a hint. onClick checks the entered
 * price, and modifyPrice posts it on a ThreadPoolManager worker. The worker shows a success or
 * failure toast. On the UI thread it then dismisses the progress dialog, pops this fragment, and
 * calls the listener only when the server replied with code "0". The `changed` field carries that
 * result from the worker to the final UI step.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;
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

public class OrderMoreGaijiaFloatFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = OrderMoreGaijiaFloatFragment.class.getSimpleName();

    private OkHttpClient okHttpClient = new OkHttpClient();

    private EditText et_new_price;
    /**
     * Must be non-null, because initView and onClick both read from it without a check.
     */
    private final Order order;

    public OrderMoreGaijiaFloatFragment(Order order) {
        this.order = order;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_float_order_more_gaijia;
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
        // A tap on the backdrop falls to the default branch and closes the panel. The content view
        // is registered too, so taps inside it hit the empty content case and are not treated as
        // backdrop taps.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.content).setOnClickListener(this);
        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        et_new_price = (EditText) rootView.findViewById(R.id.et_new_price);

        TextView tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        // For example, goodsType "3" with goodsNum "10" gives "元/10小时". Any other type uses "课时".
        // The same suffix is shared by the original-price line and the unit label.
        String sufix = "元/" + order.getGoodsNum() + ("3".equals(order.getGoodsType()) ? "小时" : "课时");
        tv_price.setText("原价：" + order.getOldPay() + sufix);

        TextView tv_keshi = (TextView) rootView.findViewById(R.id.tv_keshi);
        tv_keshi.setText(sufix);

        // The hint is the current total, and onClick compares the entered text against this same
        // value to detect "no change".
        et_new_price.setHint(order.getTotalPay());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_commit:
                // The check uses trimmed text, so a price of only spaces counts as empty.
                String price = et_new_price.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    Toast.makeText(mContext, "价格未设置", Toast.LENGTH_SHORT).show();
                } else {
                    // This is a plain string comparison, so "100" and "100.00" count as different
                    // prices and are sent.
                    if (price.equals(order.getTotalPay())) {
                        Toast.makeText(mContext, "价格并改变", Toast.LENGTH_SHORT).show();
                    } else {
                        modifyPrice(order.getOrdersId(), et_new_price.getText().toString());
                    }

                }
                break;
            case R.id.content:
                break;
            default:
                getFragmentManager().popBackStack();
                break;
        }

    }

    private void modifyPrice(String ordersId, final String newPrice) {
        // The dialog is shown before the task is queued. It is dismissed only by the UI runnable
        // posted from the worker's finally block.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle("正在加载");
        dialog.setMessage("正在修改");
        dialog.show();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", CompressUrl.getToken());
        String uid = SPUtils.getUID(ContextApplication.appContext);
        builder.add("user_main_id", uid);
        builder.add("uid", uid);
        builder.add("orders_id", ordersId);
        builder.add("total_pay", newPrice);
        // Calling post() after get() sets the method to POST, so this sends a form POST to the
        // order-select URL.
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
                    String tip = "修改";
                    // Set on the worker thread and read later in the UI runnable posted from the
                    // finally block.
                    changed = "0".equals(jsonObject.optString("code"));
                    if (changed) {
                        tip += "成功";
                    } else {
                        tip += "失败";
                    }
                    final String finalTip = tip;
                    // getActivity() is null once the fragment is detached, and in that case the
                    // result toast is skipped.
                    Activity activity = getActivity();
                    if (activity != null)
                    activity.runOnUiThread(new Runnable() {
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
                    // This runs after success and after IO or JSON errors alike. If the call
                    // failed before changed was assigned, changed keeps its earlier value, which
                    // starts as false.
                    Activity activity = getActivity();
                    if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The panel closes whether or not the server accepted the new price.
                            getFragmentManager().popBackStack();
                            if (listener != null && changed) {
                                listener.onSuccess(newPrice);
                            }
                        }
                    });
                }

            }
        });


    }

    /**
     * Optional. Set it with setOnPriceChangeListener before the user commits, or no one is told
     * about the change.
     */
    private OnPriceChangeListener listener;
    /** 服务器是否答应了改价（code "0"）；只有答应了才通知 listener */
    private boolean changed;

    public void setOnPriceChangeListener(OnPriceChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPriceChangeListener {
        /**
         * Receives the new price string exactly as it was sent in total_pay.
         */
        void onSuccess(String newPrice);
    }
}
