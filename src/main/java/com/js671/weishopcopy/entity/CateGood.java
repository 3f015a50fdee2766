/*
 * A single-field bean that carries one item id.
 */
package com.js671.weishopcopy.entity;

public class CateGood {
	private String itemID;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
}
