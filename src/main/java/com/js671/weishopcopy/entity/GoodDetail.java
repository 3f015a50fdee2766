/*
 * An item detail with text fields for id, name, price and stock, the sku JSON text, a list of
 * image strings, categories, seller_id and fxUrl. ShopApi.publishItem fills one from an
 * ItemDetail, turning its long stock into text, and hands it to API.addGood2.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Item detail. imgs and cates start empty; sku (JSON array text) stays null when there are no
 * SKUs.
 */
public class GoodDetail {
	private String itemID;
	private String itemName;
	private String price;
	/**
	 * Stock is text here, while ItemDetail and Item hold it as a long.
	 */
	private String stock;
	private String sku;
	/**
	 * Both lists start empty, so a fresh object can be appended to without a null check; a setter
	 * can still put null back.
	 */
	private List<String> imgs = new ArrayList<String>();
	private List<Cate> cates = new ArrayList<Cate>();
	private String seller_id;
	private String fxUrl;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<Cate> getCates() {
		return cates;
	}

	public void setCates(List<Cate> cates) {
		this.cates = cates;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getFxUrl() {
		return fxUrl;
	}

	public void setFxUrl(String fxUrl) {
		this.fxUrl = fxUrl;
	}
}
