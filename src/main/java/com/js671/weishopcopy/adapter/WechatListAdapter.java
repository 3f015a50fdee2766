/*
 * Lists WeChat records by their name field, using the shared one-name row that NameListAdapter
 * builds.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;

import com.js671.weishopcopy.adapter.base.NameListAdapter;
import com.js671.weishopcopy.entity.WeChat;

/**
 * WeChat accounts, one name per row.
 */
public class WechatListAdapter extends NameListAdapter<WeChat> {

	public WechatListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String nameOf(WeChat item) {
		return item.getName();
	}
}
