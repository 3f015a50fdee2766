/*
 * Applies the check-all box to every item in DeleteActivity's adapter, then refreshes the next
 * button to match the selection.
 */
package com.js671.weishopcopy.activity;

import android.view.View;

/** 全选：勾上或取消列表里所有未删除的商品 */
public class DeleteCheckAllListener implements View.OnClickListener {
	private final DeleteActivity activity;

	public DeleteCheckAllListener(DeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.itemAdapter.checkAll(activity.checkAll.isChecked());
		activity.updateNextButton();
	}
}
