/*
 * Records the publish result on the item: a reply that reaches ok marks it copied (state 2), a
 * failure marks it failed (state 3). Either way onItemProcessed is called, so the batch moves on.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultBase;

/** 商品已发布（state 2）或失败（state 3），然后处理下一个 */
public class TaobaoPublishCallback extends ShopApi.Reply<ResultBase> {
	private final TaobaoActivity activity;
	private final Item item;

	public TaobaoPublishCallback(TaobaoActivity activity, Item item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	protected void ok(ResultBase r) {
		item.setState(2);
		activity.onItemProcessed();
	}

	@Override
	protected void fail(String reason) {
		item.setState(3);
		activity.onItemProcessed();
	}
}
