/*
 * Continues to readInputAndCopy only when the authorization reply succeeds; a refusal goes to the
 * base failure handling.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.ResultBase;

/** 授权通过才开始复制；不通过时提示服务器给的原因 */
public class SubmitCopyCallback extends ShopApi.Reply<ResultBase> {
	private final Copy2waActivity activity;

	public SubmitCopyCallback(Copy2waActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void ok(ResultBase r) {
		activity.readInputAndCopy();
	}
}
