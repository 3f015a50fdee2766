/*
 * Holds status plus data, a list of WeChat records whose names WechatListAdapter shows one per
 * row.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class ResultWechatList extends ResultBase {
	private List<WeChat> data;

	public List<WeChat> getData() {
		return data;
	}

	public void setData(List<WeChat> data) {
		this.data = data;
	}
}
