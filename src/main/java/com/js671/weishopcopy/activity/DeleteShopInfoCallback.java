/*
 * Builds DeleteActivity's category list from the shop's categories.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.ResultGetCate;

import java.util.ArrayList;

/** 店铺的分类，前面加上“全部商品”（-1）和“未分类”（-2），然后从第1页加载商品 */
public class DeleteShopInfoCallback extends ShopApi.Reply<ResultGetCate> {
	private final DeleteActivity activity;

	public DeleteShopInfoCallback(DeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void ok(ResultGetCate r) {
		activity.cates = new ArrayList<Cate>();
		// The two placeholders always take positions 0 and 1, so real categories start at 2 in
		// both cates and the adapter.
		activity.cates.add(CateShopsCallback.cate("-1", "全部商品"));
		activity.cates.add(CateShopsCallback.cate("-2", "未分类"));
		activity.cates.addAll(r.getResult());
		for (Cate cate : activity.cates) {
			activity.cateAdapter.add(cate);
		}
		// Goods loading starts at page 1 and continues in DeleteItemsCallback.
		activity.loadShopItems(1);
	}
}
