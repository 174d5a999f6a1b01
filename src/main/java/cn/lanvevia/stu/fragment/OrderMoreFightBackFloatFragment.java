/*
 * An overlay where the user types a reason for refusing an order and submits it as task 99, with
 * the order id and the trimmed reason. Cancel, and any tap that matches no button, pops the
 * overlay; taps on the content panel are swallowed. Code "0" shows a toast, calls
 * noticeOrderChange and pops the overlay. Codes 221201 to 221203 show their own toasts and keep
 * the overlay open. Other codes, non-zero errors, time-outs and cancels only dismiss the loading
 * dialog. onDestroy hides the keyboard and detaches the task listener.
 */
package cn.lanvevia.stu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.core.OrderManagerListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;

import java.util.HashMap;
import java.util.Map;

public class OrderMoreFightBackFloatFragment extends cn.lanvevia.stu.core.BaseFragment implements View.OnClickListener, WebTaskListener {
    public static String TAG = OrderMoreFightBackFloatFragment.class.getSimpleName();
    /**
     * Set once by the constructor. Its order id is read when the request is built.
     */
    private final Order mOrder;

    /**
     * Set through setOrderManagerListener. It must be set before a code "0" result, which calls
     * noticeOrderChange on it.
     */
    OrderManagerListener listener;
    WebTask webTask;

    public OrderMoreFightBackFloatFragment(Order order) {
        mOrder = order;

    }

    private EditText reasonEdt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_float_order_more_show_reason, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        reasonEdt = (EditText) findViewById(R.id.tv_order_reason);
        findViewById(R.id.content).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This uses reasonEdt's window token, so initViews must have run before the fragment is
        // destroyed.
        imm.hideSoftInputFromWindow(reasonEdt.getWindowToken(), 0);
        if (webTask != null) {
            webTask.setTaskListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commitRefuseInfo();
                break;
            case R.id.btn_cancel:
                getFragmentManager().popBackStack();
                break;
            case R.id.content:
                // do nothing, only for prevent main container OnClickListener
                break;
            default:
                getFragmentManager().popBackStack();
        }
    }

    private void commitRefuseInfo() {
        // Flag 99 tags this request. A new task is made on each commit and kept in the field for
        // onDestroy.
        webTask = WebTask.newTask(99, this);
        execWebTask(webTask);
        showLoadingDialog("正在提交，请等待...");
    }

    private void execWebTask(WebTask webTask) {
        // Unlike the cancel overlay, this does no empty check. The trimmed text, even if empty, is
        // sent as the cause.
        String reason = reasonEdt.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        map.put("orders_id", mOrder.getOrdersId());
        map.put("cause", reason);
        webTask.execute(map);
    }

    @Override
    public void onTaskComplete(int flags, Object obj) {
        dismissLoadingDialog();
        if (null != obj) {
            GsonResponse gsonResponse = (GsonResponse) obj;
            String code = gsonResponse.getCode();
            switch (flags) {
                case 99:
                    // Each of the three listed error codes shows its own toast and keeps the
                    // overlay open for another try. An unlisted code shows nothing.
                    if ("221201".equals(code)) {
                        Toast.makeText(getActivity(), "订单信息不存在", Toast.LENGTH_LONG).show();
                    } else if ("221202".equals(code)) {
                        Toast.makeText(getActivity(), "无权操不属于自己的订单", Toast.LENGTH_LONG).show();
                    } else if ("221203".equals(code)) {
                        Toast.makeText(getActivity(), "无可拒绝的数据源", Toast.LENGTH_LONG).show();
                    } else if ("0".equals(code)) {
                        Toast.makeText(getActivity(), "拒绝原因已提交", Toast.LENGTH_LONG).show();
                        listener.noticeOrderChange();
                        getFragmentManager().popBackStack();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTaskError(int flags, int err_code) {
        dismissLoadingDialog();
        // Only err_code 0 is reported, as the no-network dialog. Other errors only close the
        // loading dialog.
        if (err_code == 0) {
            showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {
        dismissLoadingDialog();
    }

    @Override
    public void onTaskCanceled(int flags) {
        dismissLoadingDialog();
    }

    public void setOrderManagerListener(OrderManagerListener listener) {
        this.listener = listener;
    }
}
