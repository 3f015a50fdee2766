/*
 * Holds status plus data, a list of Category; data has no default and may be null.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

public class ResultCategoryList extends ResultBase {
	private List<Category> data;

	public List<Category> getData() {
		return data;
	}

	public void setData(List<Category> data) {
		this.data = data;
	}
}
