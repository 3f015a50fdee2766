/*
 * Lists shops by their entranceName, using the shared one-name row that NameListAdapter builds.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;

import com.js671.weishopcopy.adapter.base.NameListAdapter;
import com.js671.weishopcopy.entity.Shop;

/**
 * Shop search results, one shop name per row.
 */
public class ShopListAdapter extends NameListAdapter<Shop> {

	public ShopListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String nameOf(Shop item) {
		return item.getEntranceName();
	}
}
