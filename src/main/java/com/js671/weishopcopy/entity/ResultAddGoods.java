/*
 * Extends ResultBase with a single GoodDetail result, null until setResult assigns it.
 */
package com.js671.weishopcopy.entity;

public class ResultAddGoods extends ResultBase {
	private GoodDetail result;

	public GoodDetail getResult() {
		return result;
	}

	public void setResult(GoodDetail result) {
		this.result = result;
	}
}
