/*
 * Pages through the source shop's goods, turning each one into an Item. An item is marked state 2
 * when a goods in the target shop already carries its merchant code.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultAllGoods2;

/**
 * 来源店铺的商品（每页999个）。目标店铺里商家编码为“来源店铺id&商品id”的算已复制（state 2）。读完后加载分类。
 */
public class CateItemsCallback extends ShopApi.Reply<ResultAllGoods2> {
	private final Copy2waActivity activity;
	private final int page;

	public CateItemsCallback(Copy2waActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	protected void ok(ResultAllGoods2 r) {
		for (Goods2 g : r.getResult()) {
			Item item = Item.from(g);
			for (Item own : activity.copiedItems) {
				// For example, userId "123" and item id "456" match a target item whose merchant
				// code is "123&456".
				if ((activity.userId + "&" + item.getItemID()).equals(own.getMerchant_code())) {
					item.setState(2);
				}
			}
			activity.items.add(item);
		}
		// A full page of 999 means more may follow, so the next page is read. A shorter page ends
		// the scan and starts category loading.
		if (r.getResult().size() == 999) {
			activity.loadAllItems(page + 1);
		} else {
			activity.loadCateShops(activity.userId);
		}
	}
}
