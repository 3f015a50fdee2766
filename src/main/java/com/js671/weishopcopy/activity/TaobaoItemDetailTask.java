/*
 * Fetches one item's page off the main thread, pulls its SKU data out of an object embedded in a
 * script, then hands the item to the copy step or marks it failed. doInBackground only writes sku
 * and stock onto the item. onPostExecute runs back on the UI thread and picks between copy and
 * state 3 plus onItemProcessed.
 */
package com.js671.weishopcopy.activity;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.entity.Item;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

/**
 * 天猫商品详情：读商品页（h5url）里的 _DATA_Detail，规格（最多30个）带各自的价格和库存，总库存记到商品上；
 * 然后上传图片并复制。取不到时 state 3，处理下一个。
 */
public class TaobaoItemDetailTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * The greedy .* does not cross line breaks, so the capture runs from the first { to the last
	 * "});" on that one line.
	 */
	private static final Pattern DETAIL = Pattern.compile("_DATA_Detail = (\\{.*\\});");
	final TaobaoActivity activity;
	final Item item;

	public TaobaoItemDetailTask(TaobaoActivity activity, Item item) {
		this.activity = activity;
		this.item = item;
	}

	/** The item's pictures are at least its list picture; then ImageUploader and ShopApi.publishItem. */
	static void copy(TaobaoActivity activity, Item item) {
		if (item.getImgs().isEmpty() && item.getImg() != null) {
			item.getImgs().add(item.getImg());
		}
		activity.uploadImagesAndCopy(item);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The timeout is 12000 ms; any network error lands in the catch below and returns
			// false.
			Matcher m = DETAIL.matcher(Jsoup.connect(item.getH5url()).timeout(12000).execute().body());
			// A page without a match parses as an empty object, so info is null and the next line
			// throws; the catch turns that into false and state 3.
			JSONObject info = JSON.parseObject(m.find() ? m.group(1) : "{}").getJSONObject("valItemInfo");
			JSONArray list = info.getJSONArray("skuList"), skus = new JSONArray();
			long stock = 0;
			// At most 30 SKUs are kept and stock sums only those, e.g. 40 SKUs of stock 1 give
			// stock 30.
			for (int i = 0; i < list.size() && i < 30; i++) {
				// skuMap is keyed by pvs wrapped in semicolons, e.g. pvs "1:2" looks up ";1:2;".
				JSONObject sku = info.getJSONObject("skuMap").getJSONObject(";" + list.getJSONObject(i).getString("pvs") + ";");
				skus.add(new JSONObject().fluentPut("title", list.getJSONObject(i).getString("names"))
						.fluentPut("price", sku.getString("price")).fluentPut("stock", sku.getString("stock")));
				stock += sku.getLongValue("stock");
			}
			// With no SKUs the item keeps the sku and stock it already had, and the fetch still
			// counts as found.
			if (!skus.isEmpty()) {
				item.setSku(skus.toJSONString());
				item.setStock(stock);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean found) {
		if (found) {
			copy(activity, item);
		} else {
			item.setState(3);
			activity.onItemProcessed();
		}
	}
}
