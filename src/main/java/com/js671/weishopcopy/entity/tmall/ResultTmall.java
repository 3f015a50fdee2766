/*
 * Mutable bean grouping a shop_id, a list of TmallItem and an int total_page. setItems keeps the
 * caller's list by reference, so later changes to that list show through getItems.
 */
package com.js671.weishopcopy.entity.tmall;

import java.util.List;

public class ResultTmall {
	private String shop_id;
	private List<TmallItem> items;
	private int total_page;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public List<TmallItem> getItems() {
		return items;
	}

	public void setItems(List<TmallItem> items) {
		this.items = items;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
}
