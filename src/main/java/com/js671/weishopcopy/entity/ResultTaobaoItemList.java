/*
 * Adds a TaobaoItemList result, with a plain getter and setter, to what ResultBase provides.
 */
package com.js671.weishopcopy.entity;

public class ResultTaobaoItemList extends ResultBase{
	
	private TaobaoItemList result;

	public TaobaoItemList getResult() {
		return result;
	}

	public void setResult(TaobaoItemList result) {
		this.result = result;
	}
	

}
