/*
 * One step of a chain that walks every real category page by page. Each already loaded item whose
 * id appears on the page gets the category added. cateIndex indexes activity.cates, and page
 * counts from 0.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.CateGood;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultCateGoods;

/** 一个分类的一页商品id（每页100个）：给这些商品记上分类，再读下一页或下一个分类，读完后显示列表 */
public class CateItemsPageCallback extends ShopApi.Reply<ResultCateGoods> {
	private final Copy2waActivity activity;
	private final int cateIndex;
	private final int page;
	private final Cate cate;

	public CateItemsPageCallback(Copy2waActivity activity, int cateIndex, int page, Cate cate) {
		this.activity = activity;
		this.cateIndex = cateIndex;
		this.page = page;
		this.cate = cate;
	}

	@Override
	protected void ok(ResultCateGoods r) {
		for (CateGood g : r.getResult()) {
			for (Item item : activity.items) {
				if (item.getItemID().equals(g.getItemID())) {
					item.getCates().add(cate);
				}
			}
		}
		// A full page of 100 asks for the next page of the same category. Otherwise the next
		// category starts at page 0, and after the last category the list is redrawn.
		if (r.getResult().size() == 100) {
			activity.loadCateItems(cateIndex, page + 1);
		} else if (cateIndex + 1 < activity.cates.size()) {
			activity.loadCateItems(cateIndex + 1, 0);
		} else {
			activity.reloadItems();
		}
	}
}
