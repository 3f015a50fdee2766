/*
 * Applies the check-all box state to TakeOnOrOffActivity's adapter. Unlike the other screens, no
 * button is refreshed afterwards.
 */
package com.js671.weishopcopy.activity;

import android.view.View;

/** 全选：勾上或取消当前分类里所有未操作的商品 */
public class TakeOnOrOffCheckAllListener implements View.OnClickListener {
	private final TakeOnOrOffActivity activity;

	public TakeOnOrOffCheckAllListener(TakeOnOrOffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.itemAdapter.checkAll(activity.checkAll.isChecked());
	}
}
