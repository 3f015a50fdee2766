/*
 * Mutable bean pairing a price kept as text with an integer stock count, which defaults to 0.
 */
package com.js671.weishopcopy.entity.tmall;

public class TmallSku {
	private String price;
	private int stock;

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
