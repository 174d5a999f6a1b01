/*
 * Shows the payment-success screen and routes the user onward, with each of its three controls
 * ending the hosting activity; the order and back controls first close the search and detail
 * screens recorded as the payment's origin.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.common.Constants;

public class PaySuccessFragment extends cn.lanvevia.stu.core.BaseFragment{
	private ImageView backBtn;
	private Button orderBtn;
	private Button courseBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stores the inflated layout in mView before handing off to the base class, whose returned
		// view becomes this fragment's view.
		mView = inflater.inflate(R.layout.fragment_pay_success, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		// 查看订单
		orderBtn = (Button) findViewById(R.id.btn_show_order);
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOtherWindow();
				Intent orderIntent = new Intent(getActivity(), OrderActivity.class);
				startActivity(orderIntent);
				getActivity().finish();
			}
		});
		// 进入学习
		courseBtn = (Button) findViewById(R.id.btn_cotinue);
		courseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other two buttons, this one skips closeOtherWindow, so the origin
				// screens and the Pay_Page_From marker stay as they are.
				Intent intent = new Intent(getActivity(), MainFragment.class);
				Bundle bundle = new Bundle();
				// Tags the launched screen with a page_from extra naming the payment-success
				// screen.
				bundle.putString("page_from", "PaySuccessActivity");
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// 点击返回按钮
		backBtn = (ImageView) findViewById(R.id.action_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOtherWindow();
				getActivity().finish();
			}
		});
	}

	/**
	 * Finishes the open screens that match the origin stored in Constants.Pay_Page_From; for
	 * example, "RentRoomDetailActivity" finishes any live ClassRoomSearchListActivity and
	 * RentRoomDetailActivity, with null checks skipping screens already gone.
	 */
	private void closeOtherWindow() {
		if ("CourseDetailActivity".equals(Constants.Pay_Page_From)) {
			if (CourseDetailActivity.instance != null) {
				CourseDetailActivity.instance.finish();
			}
			if (CourseSearchListActivity.instance != null) {
				CourseSearchListActivity.instance.finish();
			}
		}else if ("RentRoomDetailActivity".equals(Constants.Pay_Page_From)) {
			if (ClassRoomSearchListActivity.instance != null) {
				ClassRoomSearchListActivity.instance.finish();
			}
			if (RentRoomDetailActivity.instance != null) {
				RentRoomDetailActivity.instance.finish();
			}
		}
		// Clearing the marker makes any later call match neither branch and finish nothing.
		Constants.Pay_Page_From = "";
	}
	
	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
		
	}

}
