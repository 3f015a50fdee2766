/*
 * First step of copying one Taobao item: parses the detail reply into a SKU list on the item, then
 * hands the item to TaobaoItemDetailTask.copy. Any failure marks state 3 and moves on to the next
 * item.
 */
package com.js671.weishopcopy.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.entity.Item;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 淘宝商品详情（wdetail）：每个规格（最多30个，名称最多10个字）用商品价格、库存99，然后上传图片并复制；
 * 取不到时 state 3，处理下一个。
 */
public class TaobaoDetailCallback extends AjaxCallBack<String> {
	private final TaobaoActivity activity;
	private final Item item;

	public TaobaoDetailCallback(TaobaoActivity activity, Item item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onSuccess(String json) {
		try {
			JSONObject skuModel = JSON.parseObject(json).getJSONObject("data").getJSONObject("skuModel");
			JSONArray props = skuModel.getJSONArray("skuProps");
			JSONArray skus = new JSONArray();
			// Only the first property's values become SKUs, capped at 30, so 40 values give 30
			// SKUs. Each title keeps at most 10 characters, so a 12-character name loses its last
			// 2.
			for (int i = 0; props != null && i < props.getJSONObject(0).getJSONArray("values").size() && i < 30; i++) {
				String name = props.getJSONObject(0).getJSONArray("values").getJSONObject(i).getString("name");
				skus.add(new JSONObject().fluentPut("title", name.length() > 10 ? name.substring(0, 10) : name)
						.fluentPut("price", item.getPrice()).fluentPut("stock", "99"));
			}
			// With no properties, sku is left null rather than set to an empty array.
			item.setSku(skus.isEmpty() ? null : skus.toJSONString());
		} catch (Exception e) {
			// Any parse error, such as a missing data or skuModel object, goes through the same
			// failure path.
			onFailure(e, 0, "商品详情解析失败");
			return;
		}
		TaobaoItemDetailTask.copy(activity, item);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		item.setState(3);
		activity.onItemProcessed();
	}
}
