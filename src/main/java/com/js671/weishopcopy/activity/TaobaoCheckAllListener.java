/*
 * Applies the check-all box to TaobaoActivity's adapter, then updates the next button text to
 * match the new selection.
 */
package com.js671.weishopcopy.activity;

import android.view.View;

/** 全选：勾上或取消所有未复制的商品 */
public class TaobaoCheckAllListener implements View.OnClickListener {
	private final TaobaoActivity activity;

	public TaobaoCheckAllListener(TaobaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.itemAdapter.checkAll(activity.checkAll.isChecked());
		activity.updateNextButtonText();
	}
}
