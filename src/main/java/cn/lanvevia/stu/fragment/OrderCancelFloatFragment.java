/*
 * An overlay that asks for a reason to cancel an order and sends it as task 101, with the stored
 * uid, the order id and the reason. Commit requires non-empty text and disables the cancel button
 * while a loading dialog is shown. Response code "0" shows a toast, tells the listener through
 * noticeOrderChange and pops the fragment. Any other code is sent to onTaskError. There, and on
 * time-out or cancel, a failure toast is shown and the fragment is popped, except for err_code 0,
 * which shows a network dialog. Every callback dismisses the loading dialog.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.OrderManagerListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.SPUtils;

import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

public class OrderCancelFloatFragment extends cn.lanvevia.stu.core.BaseFragment implements View.OnClickListener, WebTaskListener {

    public static final String TAG = OrderCancelFloatFragment.class.getSimpleName();

    private OkHttpClient okHttpClient = new OkHttpClient();
    private Handler mHandler = new Handler();

    private Order mOrder;

    /**
     * The order comes through the constructor, not an arguments bundle. It must not be null,
     * because execWebTask reads its order id.
     */
    public OrderCancelFloatFragment(Order mOrder) {
        this.mOrder = mOrder;
    }

    /**
     * This must be set through setListener before a successful result arrives, because the success
     * path calls noticeOrderChange on it.
     */
    public OrderManagerListener listener;

    private EditText causeEditText;
    private Button cancelBtn;

    public void setListener(OrderManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_float_order_cancel, container, false);
        // The root view uses this fragment as its click listener. A tap on it matches no button
        // id, falls to the default case and pops the fragment.
        mView.setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String cause = causeEditText.getText().toString();
                // The check runs on the untrimmed text, so a reason made only of spaces passes.
                if (TextUtils.isEmpty(cause)) {
                    Toast.makeText(getActivity(), "请输入取消订单理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // cancelBtn is bound to btn_cancel in initViews. Disabling it stops the user
                // backing out with that button while the request runs.
                cancelBtn.setEnabled(false);
                cancelOrder(mOrder, cause);
                break;
            case R.id.btn_cancel:
                getFragmentManager().popBackStack();
                break;
            default:
                getFragmentManager().popBackStack();
        }
    }

    private void cancelOrder(Order order, String cause) {
        showLoadingDialog("取消订单中，请等待");
        webTask = WebTask.newTask(101, this);
        execWebTask(webTask, order, cause);
    }

    WebTask webTask;

    private void execWebTask(WebTask webTask, Order order, String cause) {
        // The uid is read from preferences through the application context, so it does not depend
        // on the fragment still being attached.
        String uid = SPUtils.getUID(ContextApplication.appContext);
        Map<String , String> map = new HashMap<>();
        map.put("uid" , uid);
        map.put("orders_id" , order.getOrdersId());
        map.put("cause" , cause);

        webTask.execute(map);
    }


    @Override
    protected void initViews() {
        findViewById(R.id.btn_commit).setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
        causeEditText = (EditText) findViewById(R.id.et_input);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void onTaskComplete(int flags, Object obj) {
        dismissLoadingDialog();
        if (null != obj) {
            GsonResponse gsonResponse = (GsonResponse) obj;
            // Only code "0" is a successful cancel; any other code is handled as a failed one.
            if (!"0".equals(gsonResponse.getCode())) {
                // A reply the server rejects goes through onTaskError with ERROR_RESPONSE and
                // never reaches the success branch below.
                onTaskError(flags, WebTaskListener.ERROR_RESPONSE);
                return;
            }
            switch (flags) {
                case 101:
                    Toast.makeText(getActivity(), "订单取消成功", Toast.LENGTH_LONG).show();
                    listener.noticeOrderChange();
                    getFragmentManager().popBackStack();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTaskError(int flags, int err_code) {
        dismissLoadingDialog();
        // err_code 0 shows a dialog and keeps the overlay open. Any other code shows a failure
        // toast for task 101 and closes the overlay.
        if (err_code == 0) {
            showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        } else {
            switch (flags) {
                case 101:
                    Toast.makeText(getActivity(), "订单取消失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {
        dismissLoadingDialog();
        switch (flags) {
            case 101:
                Toast.makeText(getActivity(), "订单取消失败", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        getFragmentManager().popBackStack();

    }

    @Override
    public void onTaskCanceled(int flags) {
        dismissLoadingDialog();
        switch (flags) {
            case 101:
                Toast.makeText(getActivity(), "订单取消失败", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        getFragmentManager().popBackStack();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the order reference and detaches the task listener so the fragment gets no more
        // callbacks.
        mOrder = null;
        if (webTask != null) {
            webTask.setTaskListener(null);
        }
    }
}
