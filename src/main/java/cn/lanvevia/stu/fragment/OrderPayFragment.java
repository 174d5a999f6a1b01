/*
 * Pays for one Order passed in through newInstance, showing its total first. The pay button asks
 * the server for payment data (WebTask flag 102, keyed by orders_id). onTaskComplete then hands
 * that data to Alipay or WeChat Pay, depending on the checked radio button. The button stays
 * disabled from the click until a failure path re-enables it, so a second request cannot start
 * meanwhile. A finished Alipay payment, or a WeChat request that could not be sent, replaces this
 * fragment in android.R.id.content with a success or failure page.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.bean.OrderCreateBean;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.T;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单支付：选择支付宝或微信，取得订单的支付信息后发起支付，
 * 支付结果页（PaySuccessFragment / PayFailedFragment）替换本页
 */
public class OrderPayFragment extends BaseFragment implements WebTaskListener {

	public static final String TAG = OrderPayFragment.class.getSimpleName();

	private Order order;
	private TextView totalPayTxtView;
	private RadioGroup payWayGroup;
	private Button payBtn;
	private WebTask webTask;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it;
	 * payByAlipay uses it to get back from its worker thread.
	 */
	private Handler handler = new Handler();

	/**
	 * The order travels as a Serializable argument under "order", which onCreateView reads back,
	 * so the fragment has to be built through this method.
	 */
	public static OrderPayFragment newInstance(Order order) {
		OrderPayFragment fragment = new OrderPayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		order = (Order) getArguments().getSerializable("order");
		mView = inflater.inflate(R.layout.fragment_order_pay, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.action_title)).setText("订单支付");
		findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		totalPayTxtView = (TextView) findViewById(R.id.tv_total_pay);
		payWayGroup = (RadioGroup) findViewById(R.id.rg_pay_way);
		payBtn = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void initEvents() {
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payBtn.setEnabled(false);
				showLoadingDialog("正在获取支付信息...");
				// 取得订单的支付信息
				webTask = WebTask.newTask(102, OrderPayFragment.this);
				Map<String, String> map = new HashMap<String, String>();
				map.put("orders_id", order.getOrdersId());
				webTask.execute(map);
			}
		});
	}

	@Override
	protected void init() {
		totalPayTxtView.setText(order.getTotalPay() + "元");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the listener keeps a request that finishes after destruction from calling back
		// into this fragment's views.
		if (webTask != null)
			webTask.setTaskListener(null);
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		dismissLoadingDialog();
		GsonResponse response = (GsonResponse) obj;
		OrderCreateBean payInfo = (OrderCreateBean) response.getResult();
		// A code other than "0" and a missing result are handled alike: the button comes back and
		// nothing is paid.
		if (!"0".equals(response.getCode()) || payInfo == null) {
			payBtn.setEnabled(true);
			showErrorDialog("", "获取支付信息失败，请稍后重试");
			return;
		}
		// Any other state of the group, including nothing checked, goes to Alipay.
		if (payWayGroup.getCheckedRadioButtonId() == R.id.rb_pay_way_weixin) {
			payByWeixin(payInfo.getWx());
		} else {
			payByAlipay(payInfo.getAlipay());
		}
	}

	/** 支付宝支付：支付在后台线程进行，完成后显示结果页 */
	private void payByAlipay(OrderCreateBean.AlipayEntity alipay) {
		final String orderInfo = "out_trade_no=\"" + alipay.getOrdersSn() + "\"&subject=\"" + alipay.getGoodsName()
				+ "\"&body=\"" + alipay.getGoodsDesc() + "\"&total_fee=\"" + alipay.getTotalPay()
				+ "\"&notify_url=\"" + alipay.getNotifyUrl() + "\"";
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and only the
		// switch to the result page is posted back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(getActivity()).pay(orderInfo, true);
				// Only a result containing resultStatus={9000} counts as paid; a null result or
				// any other status opens the failure page.
				final boolean paid = result != null && result.contains("resultStatus={9000}");
				handler.post(new Runnable() {
					@Override
					public void run() {
						showPayResult(paid);
					}
				});
			}
		}).start();
	}

	/** 微信支付：需要安装微信客户端 */
	private void payByWeixin(OrderCreateBean.WxEntity wx) {
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), wx.getAppid());
		if (!api.isWXAppInstalled()) {
			payBtn.setEnabled(true);
			T.showShort(getActivity(), "请先安装微信客户端");
			return;
		}
		api.registerApp(wx.getAppid());
		PayReq req = new PayReq();
		req.appId = wx.getAppid();
		req.partnerId = wx.getPartnerid();
		req.prepayId = wx.getPrepayid();
		req.nonceStr = wx.getNoncestr();
		req.timeStamp = wx.getTimestamp();
		req.packageValue = wx.getPackageX();
		req.sign = wx.getSign();
		// When the request is sent, no result page is shown here and the button stays disabled.
		if (!api.sendReq(req)) {
			showPayResult(false);
		}
	}

	/** 用支付结果页替换本页 */
	private void showPayResult(boolean paid) {
		BaseFragment resultFragment = paid ? new PaySuccessFragment() : new PayFailedFragment();
		getFragmentManager().beginTransaction().replace(android.R.id.content, resultFragment).commit();
	}

	@Override
	public void onTaskError(int flags, int error_code) {
		dismissLoadingDialog();
		payBtn.setEnabled(true);
		// error_code 0 gets the no-network message; every other code gets the generic failure
		// text.
		if (error_code == 0)
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		else
			showErrorDialog("", "获取支付信息失败，请稍后重试");
	}

	@Override
	public void onTaskTimeUp(int flags) {
		dismissLoadingDialog();
		payBtn.setEnabled(true);
		T.showShort(getActivity(), "网络超时，请重新加载");
	}

	@Override
	public void onTaskCanceled(int flags) {
		dismissLoadingDialog();
	}
}
