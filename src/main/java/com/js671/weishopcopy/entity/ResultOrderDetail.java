/*
 * Keeps the order as an untyped fastjson JSONObject, so callers read its fields by key and no
 * order bean is needed.
 */
package com.js671.weishopcopy.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of vdian.order.get: result is the order (order_id, order_status, add_time, total,
 * buyer_info with name/phone/address, items with item_name/quantity/price).
 */
public class ResultOrderDetail extends ResultBase {
	private JSONObject result;

	public JSONObject getResult() {
		return result;
	}

	public void setResult(JSONObject result) {
		this.result = result;
	}
}
