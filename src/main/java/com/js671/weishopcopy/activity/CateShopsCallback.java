/*
 * Builds the category list for the source shop and starts the per-category goods scan.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.ResultGetCate;

import java.util.ArrayList;

/** 来源店铺的分类，前面加上“全部商品”（-1）和“未分类”（-2），再逐个分类读出其中的商品 */
public class CateShopsCallback extends ShopApi.Reply<ResultGetCate> {
	private final Copy2waActivity activity;
	private final String userId;

	public CateShopsCallback(Copy2waActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	/**
	 * Also used by DeleteShopInfoCallback to make the two placeholder categories.
	 */
	static Cate cate(String id, String name) {
		Cate cate = new Cate();
		cate.setCate_id(id);
		cate.setCate_name(name);
		return cate;
	}

	@Override
	protected void ok(ResultGetCate r) {
		activity.cates = new ArrayList<Cate>();
		activity.cates.add(cate("-1", "全部商品"));
		activity.cates.add(cate("-2", "未分类"));
		activity.cates.addAll(r.getResult());
		for (Cate cate : activity.cates) {
			activity.cateAdapter.add(cate);
		}
		// Index 2 is the first real category, since 0 and 1 are the placeholders. With no real
		// categories there is nothing to scan, so the list is shown at once.
		if (activity.cates.size() > 2) {
			activity.loadCateItems(2, 0);
		} else {
			activity.reloadItems();
		}
	}
}
