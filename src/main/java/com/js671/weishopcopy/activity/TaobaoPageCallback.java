/*
 * Pages through the own shop's goods, adding each one as an Item to pendingItems, and chains to
 * the next page until a short page arrives.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultAllGoods;

/** 自己店铺的一页商品（每页50个）放进 pendingItems，用来认出已复制过的；读完后列出交过来的商品 */
public class TaobaoPageCallback extends ShopApi.Reply<ResultAllGoods> {
	private final TaobaoActivity activity;
	private final int page;

	public TaobaoPageCallback(TaobaoActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	protected void ok(ResultAllGoods r) {
		for (Goods g : r.getResult().getItems()) {
			activity.pendingItems.add(Item.from(g));
		}
		// Only a full page of 50 can have more behind it. A shorter page, even an empty one, ends
		// the walk and calls fetchMoreGoodsAsync from 0.
		if (r.getResult().getItems().size() == 50) {
			activity.loadPage(page + 1);
		} else {
			activity.fetchMoreGoodsAsync(0);
		}
	}
}
