/*
 * Wraps a list of Shop in the field shop, which starts null.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class ShopList {
	private List<Shop> shop;

	public List<Shop> getShop() {
		return shop;
	}

	public void setShop(List<Shop> shop) {
		this.shop = shop;
	}
}
