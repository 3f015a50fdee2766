/*
 * Reply for the copy record request; the activity argument is ignored and a success needs no
 * action.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.ResultBase;

/** 记录已复制的回应：成功时无事可做 */
public class CopyResultCallback extends ShopApi.Reply<ResultBase> {

	public CopyResultCallback(Copy2waActivity activity) {
	}

	@Override
	protected void ok(ResultBase r) {
	}
}
