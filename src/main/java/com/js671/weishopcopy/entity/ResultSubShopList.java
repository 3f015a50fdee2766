/*
 * Adds a SubShopList result, with a plain getter and setter, to what ResultBase provides.
 */
package com.js671.weishopcopy.entity;

public class ResultSubShopList extends ResultBase {
	private SubShopList result;

	public SubShopList getResult() {
		return result;
	}

	public void setResult(SubShopList result) {
		this.result = result;
	}

}
