/*
 * First stage of loading the copy screen: pages through the target shop's goods into copiedItems.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultAllGoods;

/**
 * 目标店铺的商品（每页50个）放进 copiedItems，用来认出已复制过的商品；读完后加载来源店铺的商品。
 */
public class ShopItemsCallback extends ShopApi.Reply<ResultAllGoods> {
	private final Copy2waActivity activity;
	private final int page;

	public ShopItemsCallback(Copy2waActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	protected void ok(ResultAllGoods r) {
		for (Goods g : r.getResult().getItems()) {
			activity.copiedItems.add(Item.from(g));
		}
		// A full page of 50 asks for the next page. A shorter one ends the scan, and the source
		// shop scan then begins at page 0.
		if (r.getResult().getItems().size() == 50) {
			activity.loadShopItems(page + 1);
		} else {
			activity.loadAllItems(0);
		}
	}
}
