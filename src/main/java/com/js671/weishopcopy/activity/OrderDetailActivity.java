/*
 * Fetches one order named by the "order_id" intent extra and renders it as plain text in one
 * TextView. The success callback builds header lines from the order and its buyer_info object,
 * then one line per item, then a total line. The loading dialog is shown in prepare and dismissed
 * in finish, not in success or failure.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultOrderDetail;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.http.AjaxParams;

public class OrderDetailActivity extends BaseActivity {
	private String order_id;
	private TextView title, detail;
	
	
	@Override
	protected String getPageName() {
		return "OrderDetailActivity";
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		// Needs the launching intent to carry extras; there is no null check here.
		order_id=getIntent().getExtras().getString("order_id");
		getOrderDetail();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		API.getOrderDetail(order_id, new CallBack<ResultOrderDetail>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取订单详情...");
			}

			@Override
			public void finish() {
				dismissLoadingDialog();
			}

			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage());
			}

			@Override
			public void success(ResultOrderDetail t) {
				// A non-zero status shows the server's reason and leaves the detail text empty.
				if (t.getStatus().getStatus_code() != 0) {
					CustomToast.showText(t.getStatus().getStatus_reason());
					return;
				}
				title.setText("订单详情");
				JSONObject order = t.getResult(), buyer = order.getJSONObject("buyer_info");
				String text = "订单号：" + order.getString("order_id") + "\n状态：" + order.getString("order_status")
						+ "\n下单时间：" + order.getString("add_time") + "\n买家：" + buyer.getString("name")
						+ "\n电话：" + buyer.getString("phone") + "\n地址：" + buyer.getString("address") + "\n";
				JSONArray items = order.getJSONArray("items");
				// Each item adds a line such as "Tea × 2  ￥9.9" for item_name Tea, quantity 2 and
				// price 9.9.
				for (int i = 0; i < items.size(); i++) {
					JSONObject item = items.getJSONObject(i);
					text += "\n" + item.getString("item_name") + " × " + item.getString("quantity") + "  ￥"
							+ item.getString("price");
				}
				// The total is read from the order itself and is not summed from the item lines.
				detail.setText(text + "\n\n合计：￥" + order.getString("total"));
			}
		});
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		detail = (TextView) findViewById(R.id.detail);
	}

}
