/*
 * Toggles the tapped item's check in TakeOnOrOffActivity's adapter; no button state is refreshed
 * here.
 */
package com.js671.weishopcopy.activity;

import android.view.View;
import android.widget.AdapterView;

/** 点商品：勾上或取消 */
public class TakeOnOrOffItemClickListener implements AdapterView.OnItemClickListener {
	private final TakeOnOrOffActivity activity;

	public TakeOnOrOffItemClickListener(TakeOnOrOffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.itemAdapter.toggle(position);
	}
}
