/*
 * One SKU with a title, a price as text and an int stock, for example price "9.90" with stock 5.
 */
package com.js671.weishopcopy.entity;

/**
 * Sent as {"title","price","stock"}.
 */
public class Sku {
	private String title;
	private String price;
	private int stock;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
}
