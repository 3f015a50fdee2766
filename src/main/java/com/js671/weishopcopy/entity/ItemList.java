/*
 * Wraps a list of Item. It starts empty, so getItems returns null only after setItems(null).
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
	private List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
