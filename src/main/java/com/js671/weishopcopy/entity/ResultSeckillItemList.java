/*
 * Adds a SeckillItemList result, with a plain getter and setter, to what ResultBase provides.
 */
package com.js671.weishopcopy.entity;

public class ResultSeckillItemList extends ResultBase {
	private SeckillItemList result;

	public SeckillItemList getResult() {
		return result;
	}

	public void setResult(SeckillItemList result) {
		this.result = result;
	}

}
