/*
 * Plain holder for one search hit: an id, a title, an image list, a price and two int counts, with
 * no logic beyond getters and setters.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class SearchItems {
	private String item_id;
	private String item_title;
	private List<String> imgs;
	/**
	 * The price is kept as a String while promotion_price and sold are ints, so the two prices
	 * cannot be compared or added without parsing price first.
	 */
	private String price;
	private int promotion_price;
	private int sold;

	
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}


	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}


	public void setPrice(String price) {
		this.price = price;
	}


	public void setPromotion_price(int promotion_price) {
		this.promotion_price = promotion_price;
	}


	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}


	public String getItem_id() {
		return item_id;
	}

	public int getSold() {
		return sold;
	}


	public String getItem_title() {
		return item_title;
	}


	public String getPrice() {
		return price;
	}


	public int getPromotion_price() {
		return promotion_price;
	}


	public List<String> getImgs() {
		return imgs;
	}


	
}
