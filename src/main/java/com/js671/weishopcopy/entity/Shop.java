/*
 * A shop bean with shop_id, entranceName, maxCount and userid. ShopListAdapter uses entranceName
 * as the row text. maxCount is an int and is 0 until set, while the strings start null.
 */
package com.js671.weishopcopy.entity;

public class Shop {
	private String shop_id;
	private String entranceName;
	private int maxCount;
	private String userid;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getEntranceName() {
		return entranceName;
	}

	public void setEntranceName(String entranceName) {
		this.entranceName = entranceName;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
