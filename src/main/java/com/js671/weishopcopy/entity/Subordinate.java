/*
 * A sub shop record: its id, shopid, appkey and secret, and a name that SubordinateListAdapter
 * shows per row. All fields are plain strings that start null and are set without checks.
 */
package com.js671.weishopcopy.entity;

public class Subordinate {
	private String id;
	private String shopid;
	private String appkey;
	private String secret;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
