/*
 * Pages through the shop's goods, appending each one as an Item to DeleteActivity.items.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultAllGoods;

/** 店铺的一页商品（每页50个）加进 items（这个页面的全部商品），读完后数各分类的商品并显示 */
public class DeleteItemsCallback extends ShopApi.Reply<ResultAllGoods> {
	private final DeleteActivity activity;
	private final int page;

	public DeleteItemsCallback(DeleteActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	protected void ok(ResultAllGoods r) {
		for (Goods g : r.getResult().getItems()) {
			activity.items.add(Item.from(g));
		}
		// A full page of 50 may be followed by more, so the next page is read. A short page, even
		// an empty one, ends the scan: category counts are refreshed before the full list is
		// shown.
		if (r.getResult().getItems().size() == 50) {
			activity.loadShopItems(page + 1);
		} else {
			activity.refreshCateCounts();
			activity.itemAdapter.setItems(activity.items);
		}
	}
}
