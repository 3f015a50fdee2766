/*
 * Toggles the tapped item's check in Copy2waActivity's adapter and refreshes the submit button so
 * it follows the selection.
 */
package com.js671.weishopcopy.activity;

import android.view.View;
import android.widget.AdapterView;

/** 点商品：勾上或取消 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final Copy2waActivity activity;

	public ItemClickListener(Copy2waActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.itemAdapter.toggle(position);
		activity.updateSubmitButton();
	}
}
