/*
 * Light shop record whose setter cuts the incoming shop id at a fixed marker; the other four
 * fields are plain strings.
 */
package com.js671.weishopcopy.entity;

public class ShopLite {

	private String shop_id;
	private String entrance_name;

	private String shop_type;
	private String logo_url;

	private String seller_locus;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shopId) {
		// Keeps only the text before the first "2400000": "1234240000099" becomes "1234", an id
		// without the marker is kept whole, and a null id throws NullPointerException.
		this.shop_id = shopId.split("2400000")[0];
	}

	public String getEntrance_name() {
		return entrance_name;
	}

	public void setEntrance_name(String entrance_name) {
		this.entrance_name = entrance_name;
	}

	public String getShop_type() {
		return shop_type;
	}

	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getSeller_locus() {
		return seller_locus;
	}

	public void setSeller_locus(String seller_locus) {
		this.seller_locus = seller_locus;
	}

}
