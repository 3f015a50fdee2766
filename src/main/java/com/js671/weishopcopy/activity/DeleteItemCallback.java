/*
 * Records the outcome of deleting one item and lets DeleteActivity move on to the next.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultBase;

/** 删除一个商品的结果（20066 商品已不存在也算删除）：state 2 或 3，然后删下一个 */
public class DeleteItemCallback extends ShopApi.Reply<ResultBase> {
	private final DeleteActivity activity;
	private final Item item;

	public DeleteItemCallback(DeleteActivity activity, Item item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void success(ResultBase r) {
		int code = r.getStatus().getStatus_code();
		item.setState(code == 0 || code == 20066 ? 2 : 3);
		activity.onItemDeleted();
	}

	@Override
	protected void ok(ResultBase r) {
	}

	@Override
	protected void fail(String reason) {
		item.setState(3);
		activity.onItemDeleted();
	}
}
