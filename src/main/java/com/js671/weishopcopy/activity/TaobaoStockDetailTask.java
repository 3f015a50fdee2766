/*
 * Reuses the detail fetch but folds a stock check into the result before the parent decides.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.entity.Item;

/** 阿里巴巴商品：详情同 TaobaoItemDetailTask，库存小于 stockThreshold 的不复制（state 3） */
public class TaobaoStockDetailTask extends TaobaoItemDetailTask {

	public TaobaoStockDetailTask(TaobaoActivity activity, Item item) {
		super(activity, item);
	}

	@Override
	protected void onPostExecute(Boolean found) {
		// Low stock is treated like a failed fetch, e.g. stock 4 with threshold 5 gives false and
		// so state 3.
		super.onPostExecute(found && item.getStock() >= activity.stockThreshold);
	}
}
