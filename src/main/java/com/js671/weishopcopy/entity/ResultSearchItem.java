/*
 * Result wrapper for a list of SearchItems; the list is null until setResult is called.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class ResultSearchItem extends ResultBase {
	private List<SearchItems> result;

	public List<SearchItems> getResult() {
		return result;
	}

	public void setResult(List<SearchItems> result) {
		this.result = result;
	}
}
