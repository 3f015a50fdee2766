/*
 * Forces state 1 on every item in the adapter, including already copied (2) and failed (3) ones,
 * then checks the box. Returning true consumes the long press, so the normal click does not also
 * fire.
 */
package com.js671.weishopcopy.activity;

import android.view.View;

import com.js671.weishopcopy.entity.Item;

/** 复制出去时长按全选：连已复制的商品也勾上，再复制一次 */
public class CheckAllLongClickListener implements View.OnLongClickListener {
	private final Copy2waActivity activity;

	public CheckAllLongClickListener(Copy2waActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		for (int i = 0; i < activity.itemAdapter.getCount(); i++) {
			activity.itemAdapter.getItem(i).setState(1);
		}
		activity.itemAdapter.notifyDataSetChanged();
		activity.checkAll.setChecked(true);
		activity.updateSubmitButton();
		return true;
	}
}
