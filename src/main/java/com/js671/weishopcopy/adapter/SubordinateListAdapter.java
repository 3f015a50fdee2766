/*
 * Lists sub shops by their name field, using the shared one-name row that NameListAdapter builds.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;

import com.js671.weishopcopy.adapter.base.NameListAdapter;
import com.js671.weishopcopy.entity.Subordinate;

/**
 * Sub shops, one name per row.
 */
public class SubordinateListAdapter extends NameListAdapter<Subordinate> {

	public SubordinateListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String nameOf(Subordinate item) {
		return item.getName();
	}
}
