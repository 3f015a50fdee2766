/*
 * Adds a single ItemDetail result, with a plain getter and setter, to what ResultBase provides.
 */
package com.js671.weishopcopy.entity;

public class ResultItemDetail extends ResultBase {
	private ItemDetail result;

	public ItemDetail getResult() {
		return result;
	}

	public void setResult(ItemDetail result) {
		this.result = result;
	}

	
}
