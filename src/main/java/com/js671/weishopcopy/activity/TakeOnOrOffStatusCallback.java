/*
 * Records the outcome of one status change and lets TakeOnOrOffActivity move on to the next item.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultBase;

/** 上架或下架一个商品的结果：成功时商品换到另一分类（state 2），失败 state 3；然后操作下一个 */
public class TakeOnOrOffStatusCallback extends ShopApi.Reply<ResultBase> {
	private final TakeOnOrOffActivity activity;
	private final Item item;

	public TakeOnOrOffStatusCallback(TakeOnOrOffActivity activity, Item item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	protected void ok(ResultBase r) {
		// With position 0 selected the item's status becomes "2", otherwise "1", so after a redraw
		// it shows under the other category.
		item.setStatus(activity.cateAdapter.selectedPosition == 0 ? "2" : "1");
		item.setState(2);
		activity.onItemDone();
	}

	@Override
	protected void fail(String reason) {
		item.setState(3);
		activity.onItemDone();
	}
}
