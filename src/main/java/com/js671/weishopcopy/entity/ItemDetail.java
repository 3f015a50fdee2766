/*
 * Holds the fields of one item that ShopApi.publishItem sends. Stock is a long and sku is JSON
 * text. publishItem copies each field into a GoodDetail and converts stock to decimal text.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class ItemDetail {
	private String itemID;
	private String itemName;
	private String price;
	/**
	 * A long here, so a stock of 30 goes out as "30".
	 */
	private long stock;
	private String sku;
	/**
	 * imgs has no default; a null here becomes the GoodDetail's imgs.
	 */
	private List<String> imgs;
	private String seller_id;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getStock() {
		return stock;
	}

	public void setStock(long stock) {
		this.stock = stock;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
}
