/*
 * Holds a list of Sku17 plus an int total; nothing here checks total against the list size, and
 * sku may be null.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class Sku17List {
	private List<Sku17> sku;
	private int total;

	public List<Sku17> getSku() {
		return sku;
	}

	public void setSku(List<Sku17> sku) {
		this.sku = sku;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
