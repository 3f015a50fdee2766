/*
 * Compares the source categories with the target shop's by name and queues the missing ones in
 * pendingCates before copying starts.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.ResultGetCate;

/** 目标店铺的分类：来源店铺有而目标店铺没有的分类放进 pendingCates，然后开始复制 */
public class ShopInfoCallback extends ShopApi.Reply<ResultGetCate> {
	private final Copy2waActivity activity;

	public ShopInfoCallback(Copy2waActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void ok(ResultGetCate r) {
		activity.pendingCates.clear();
		for (Cate cate : activity.cates) {
			// Ids starting with "-" are the placeholders, so they count as present and are never
			// queued.
			boolean has = cate.getCate_id().startsWith("-");
			for (Cate own : r.getResult()) {
				has |= own.getCate_name().equals(cate.getCate_name());
			}
			if (!has) {
				activity.pendingCates.add(cate);
			}
		}
		activity.startCopyTask();
	}

	@Override
	protected void fail(String reason) {
		// The loading indicator is dismissed here because a failure ends the copy before it
		// starts.
		activity.dismissLoading();
		super.fail(reason);
	}
}
