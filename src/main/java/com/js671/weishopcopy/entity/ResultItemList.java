/*
 * Adds a single ItemList result, with a plain getter and setter, to what ResultBase provides.
 */
package com.js671.weishopcopy.entity;

public class ResultItemList extends ResultBase {
	private ItemList result;

	public ItemList getResult() {
		return result;
	}
	public void setResult(ItemList result) {
		this.result = result;
	}

}
