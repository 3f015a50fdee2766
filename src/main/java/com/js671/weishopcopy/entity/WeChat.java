/*
 * Mutable bean holding two strings, acid and name, each null until its setter runs.
 */
package com.js671.weishopcopy.entity;

public class WeChat {
	private String acid;
	private String name;

	public String getAcid() {
		return acid;
	}

	public void setAcid(String acid) {
		this.acid = acid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
