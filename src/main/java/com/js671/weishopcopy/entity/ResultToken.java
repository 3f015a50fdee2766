/*
 * Extends ResultBase with one Token result, null until it is set.
 */
package com.js671.weishopcopy.entity;

public class ResultToken extends ResultBase {
	private Token result;

	public Token getResult() {
		return result;
	}

	public void setResult(Token result) {
		this.result = result;
	}
}
