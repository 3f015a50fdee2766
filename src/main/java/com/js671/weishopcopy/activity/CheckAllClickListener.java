/*
 * Applies the check-all box state to the item adapter, then refreshes the submit button so it
 * reflects the new selection.
 */
package com.js671.weishopcopy.activity;

import android.view.View;

/** 全选：勾上或取消列表里所有未复制的商品 */
public class CheckAllClickListener implements View.OnClickListener {
	private final Copy2waActivity activity;

	public CheckAllClickListener(Copy2waActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.itemAdapter.checkAll(activity.checkAll.isChecked());
		activity.updateSubmitButton();
	}
}
