/*
 * Adds a VdianList result, with a plain getter and setter, to what ResultBase provides.
 */
package com.js671.weishopcopy.entity;

public class ResultSearchVdian extends ResultBase {
	private VdianList result;

	public VdianList getResult() {
		return result;
	}

	public void setResult(VdianList result) {
		this.result = result;
	}
	
}
