/*
 * One step of a chain that loads all type 1 pages, then all type 2 pages, into the single items
 * list.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultItemList;

import java.util.List;

/** 一页已上架（type 1）或已下架（type 2）的商品；读完上架的再读下架的，全部读完后数数并显示当前分类 */
public class TakeOnOrOffLoadCallback extends ShopApi.Reply<ResultItemList> {
	private final TakeOnOrOffActivity activity;
	private final int pageNo;
	private final int type;

	public TakeOnOrOffLoadCallback(TakeOnOrOffActivity activity, int pageNo, int type) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.type = type;
	}

	@Override
	protected void ok(ResultItemList r) {
		List<Item> items = r.getResult().getItems();
		activity.items.addAll(items);
		// A full page of 50 reads the next page. A short type 1 page switches to type 2 at page 1.
		// A short type 2 page ends loading and redraws the selected category.
		if (items.size() == 50) {
			activity.loadItems(pageNo + 1, type);
		} else if (type == 1) {
			activity.loadItems(1, 2);
		} else {
			activity.refreshCounts();
			activity.selectCate(activity.cateAdapter.selectedPosition);
		}
	}
}
