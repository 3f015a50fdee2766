/*
 * Replaces Copy2waActivity's items with the search hits and redraws the list. Unlike the shop
 * scan, no hit is checked against copiedItems, so none is marked state 2.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultSearchItem;
import com.js671.weishopcopy.entity.SearchItems;

/** 按关键字搜到的商品代替列表里的商品 */
public class SearchCallback extends ShopApi.Reply<ResultSearchItem> {
	private final Copy2waActivity activity;

	public SearchCallback(Copy2waActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void ok(ResultSearchItem r) {
		activity.items.clear();
		for (SearchItems s : r.getResult()) {
			activity.items.add(item(s));
		}
		activity.reloadItems();
	}

	/** A search hit as a list item; its first image is the thumbnail. */
	static Item item(SearchItems s) {
		Item item = new Item();
		item.setItemID(s.getItem_id());
		item.setItemName(s.getItem_title());
		item.setPrice(s.getPrice());
		item.setImgs(s.getImgs());
		item.setImg(s.getImgs().isEmpty() ? null : s.getImgs().get(0));
		return item;
	}
}
