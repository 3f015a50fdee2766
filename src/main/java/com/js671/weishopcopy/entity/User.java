/*
 * Holds one user record as plain fields with matching getters and setters and no logic. It keeps
 * string values for id, add time, appkey, shop id, token and secret, plus six int values. Nothing
 * here validates or converts any of them, so addtime stays whatever text was set.
 */
package com.js671.weishopcopy.entity;

public class User {
	private String id;			// '用户ID',
	private String addtime;		// '添加时间',
	private String appkey;
	/**
	 * copy_in through tmall2vdian are plain ints that default to 0; the class gives them no range
	 * or meaning, so callers decide how to read them.
	 */
	private int copy_in;
	private int copy_out;
	private int batch_delete;
	private int modify_price;
	private int taobao2vdian;
	private int zwd2vdian;
	private int tmall2vdian;
	private String shopid;
	/**
	 * Unlike the other fields, token is public, so code can read or write it directly as well as
	 * through getToken and setToken.
	 */
	public String token;
	private String secret;

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getAppkey() {
		return appkey;
	}
	public int getCopy_in() {
		return copy_in;
	}
	public void setCopy_in(int copy_in) {
		this.copy_in = copy_in;
	}
	public int getCopy_out() {
		return copy_out;
	}
	public void setCopy_out(int copy_out) {
		this.copy_out = copy_out;
	}
	
	public int getBatch_delete() {
		return batch_delete;
	}
	public void setBatch_delete(int batch_delete) {
		this.batch_delete = batch_delete;
	}
	public int getModify_price() {
		return modify_price;
	}
	public void setModify_price(int modify_price) {
		this.modify_price = modify_price;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public int getTaobao2vdian() {
		return taobao2vdian;
	}
	public void setTaobao2vdian(int taobao2vdian) {
		this.taobao2vdian = taobao2vdian;
	}
	public int getZwd2vdian() {
        return zwd2vdian;
    }
    public void setZwd2vdian(int zwd2vdian) {
        this.zwd2vdian = zwd2vdian;
    }
    public int getTmall2vdian() {
		return tmall2vdian;
	}
	public void setTmall2vdian(int tmall2vdian) {
		this.tmall2vdian = tmall2vdian;
	}
	
}
