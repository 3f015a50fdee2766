/*
 * Reply handler for the copy-count report; ok does nothing with the answer, so a report never
 * changes any screen state.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.ResultBase;

/** 上报复制数量的回应：成功时无事可做 */
public class TaobaoReportCallback extends ShopApi.Reply<ResultBase> {

	public TaobaoReportCallback(TaobaoActivity activity, int count) {
	}

	@Override
	protected void ok(ResultBase r) {
	}
}
