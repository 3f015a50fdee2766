/*
 * A bean of three fields: properties and price2 as text, and num as an int. All start null or 0,
 * and Sku17List holds a list of them.
 */
package com.js671.weishopcopy.entity;

public class Sku17 {
	private String properties;
	private String price2;
	private int num;

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
