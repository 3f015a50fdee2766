/*
 * Holds status plus data, a list of Shop; data stays null until it is set.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class ResultGetShop extends ResultBase {
	private List<Shop> data;

	public List<Shop> getData() {
		return data;
	}

	public void setData(List<Shop> data) {
		this.data = data;
	}
}
