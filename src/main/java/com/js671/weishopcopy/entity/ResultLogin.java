/*
 * Holds status plus one User as data, which may be null.
 */
package com.js671.weishopcopy.entity;

public class ResultLogin extends ResultBase {
	private User data;

	public User getData() {
		return data;
	}

	public void setData(User data) {
		this.data = data;
	}
}
