/*
 * A bean for one good of the own shop, with snake_case field names. Item.from(Goods) turns it into
 * an Item: the first image becomes the cover, and the stock text is parsed to a long.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

/**
 * A good of the own shop (vdian item list). selected is local only.
 */
public class Goods {
	private String itemid;
	private String item_name;
	/**
	 * imgs and cates have no default and may stay null; Item.from checks both before using them.
	 */
	private List<String> imgs;
	private String price;
	/**
	 * Stock is text. When Long.parseLong rejects it, Item.from leaves the Item's stock at 0.
	 */
	private String stock;
	private String merchant_code;
	private String seller_id;
	private boolean selected;
	private List<Cate> cates;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getMerchant_code() {
		return merchant_code;
	}

	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<Cate> getCates() {
		return cates;
	}

	public void setCates(List<Cate> cates) {
		this.cates = cates;
	}
}
