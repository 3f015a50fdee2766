package com.js671.weishopcopy.activity;

import android.os.Bundle;

import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultOrderDetail;

import net.tsz.afinal.http.AjaxParams;

public class OrderDetailActivity extends BaseActivity {
	private String order_id;
	
	
	@Override
	protected String getPageName() {
		return "OrderDetailActivity";
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		// Requires extras carrying order_id. With no extras this throws before any request is
		// sent.
		order_id=getIntent().getExtras().getString("order_id");
		getOrderDetail();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Every callback is empty, so the response and any failure are ignored and nothing is
		// shown.
		API.getOrderDetail(order_id, new CallBack<ResultOrderDetail>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				
			}

			@Override
			public void finish() {
				
			}

			@Override
			public void failure(int retCode, AppException e) {
				
			}

			@Override
			public void success(ResultOrderDetail t) {
				
			}
		});
	}

	@Override
	protected void findView() {
		
	}

}
