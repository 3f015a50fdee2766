/*
 * Steps through pendingCates in pages of pageSize, moving on after each page's reply.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.ResultBase;

/** 复制完一页分类（已存在的 10002 也算），接着下一页，最后复制第一个选中的商品 */
public class PageCopyCallback extends ShopApi.Reply<ResultBase> {
	private final Copy2waActivity activity;
	private final int p;

	public PageCopyCallback(Copy2waActivity activity, int p) {
		this.activity = activity;
		this.p = p;
	}

	@Override
	protected void ok(ResultBase r) {
		// With pageSize 20 and 45 pending, pages 1, 2 and 3 are sent, and page 3 then starts item
		// copying. fail runs the same step, so a failed page never stops the chain.
		if (p * activity.pageSize < activity.pendingCates.size()) {
			activity.copyItemsPage(p + 1);
		} else {
			activity.copyItem(activity.selectedItems.get(0));
		}
	}

	@Override
	protected void fail(String reason) {
		ok(null);
	}
}
