/*
 * Shop entry as listed inside VdianList; its setter strips a fixed marker from the shop id, and
 * every other field is stored as given.
 */
package com.js671.weishopcopy.entity;

public class Vdian {
	private String appName;
	private String entranceName;
	private String imgUrl;
	private String shop_type;
	private String shop_id;
	private String seller_locus;
	private int maxCount;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getEntranceName() {
		return entranceName;
	}

	public void setEntranceName(String entranceName) {
		this.entranceName = entranceName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getShop_type() {
		return shop_type;
	}

	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shopId) {
		// Unlike ShopLite, which cuts at the first "2400000", this removes every occurrence of
		// "24000001" anywhere in the id, so "55524000001" becomes "555" and "124000001924000001"
		// becomes "19"; a null id throws NullPointerException.
		this.shop_id = shopId.replace("24000001", "");
	}

	public String getSeller_locus() {
		return seller_locus;
	}

	public void setSeller_locus(String seller_locus) {
		this.seller_locus = seller_locus;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	
}
