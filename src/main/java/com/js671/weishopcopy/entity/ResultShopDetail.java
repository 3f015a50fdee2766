/*
 * Adds a VdianDetail result, with a plain getter and setter, to what ResultBase provides.
 */
package com.js671.weishopcopy.entity;

public class ResultShopDetail extends ResultBase {
	private VdianDetail result;

	public VdianDetail getResult() {
		return result;
	}

	public void setResult(VdianDetail result) {
		this.result = result;
	}

	
}
