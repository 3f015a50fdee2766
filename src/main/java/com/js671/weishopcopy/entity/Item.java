/*
 * An item shared by the list screens, built from either source bean by the from() factories so one
 * adapter can show both kinds. Each factory copies what its source has and leaves the rest at
 * defaults: state 0, stock 0 when the source text is not a whole number, and imgs and cates empty
 * unless the own-shop good supplies them.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An item in the screens of the other version. state: 0 not ticked, 1 ticked, 2 done (copied, deleted
 * or switched), 3 failed. status: "1" listed, "2" unlisted. sku is the JSON text of the skus.
 */
public class Item {
	private String itemID;
	private String itemName;
	private String price;
	private String img;
	private String h5url;
	private String sku;
	private String status;
	private String merchant_code;
	private long stock;
	/**
	 * state and status are set by the screens; the factories never touch them.
	 */
	private int state;
	private List<String> imgs = new ArrayList<String>();
	private List<Cate> cates = new ArrayList<Cate>();

	/** An item of the own shop (vdian item list). */
	public static Item from(Goods g) {
		Item item = new Item();
		item.setItemID(g.getItemid());
		item.setItemName(g.getItem_name());
		item.setPrice(g.getPrice());
		item.setMerchant_code(g.getMerchant_code());
		// Only a non-empty list sets the cover: ["a.jpg","b.jpg"] gives img "a.jpg" and both
		// entries in imgs. An empty or null list leaves img null and imgs as the empty default.
		if (g.getImgs() != null && g.getImgs().size() > 0) {
			item.setImg(g.getImgs().get(0));
			// The source list itself is stored, so changes to it show in both objects.
			item.setImgs(g.getImgs());
		}
		if (g.getCates() != null) {
			// Null cates keep the empty default, so callers can loop over them without a null
			// check.
			item.setCates(g.getCates());
		}
		// "12" becomes 12. Null, "" or "12.5" make parseLong throw; the exception is swallowed and
		// stock stays 0.
		try {
			item.setStock(Long.parseLong(g.getStock()));
		} catch (Exception e) {
		}
		return item;
	}

	/** An item of another shop (its public item list). */
	public static Item from(Goods2 g) {
		// Only one image is known, so imgs stays empty; cates, sku, status and merchant_code stay
		// unset.
		Item item = new Item();
		item.setItemID(g.getItemID());
		item.setItemName(g.getItemName());
		item.setPrice(g.getPrice());
		item.setImg(g.getImg());
		item.setH5url(g.getH5url());
		// Uses the same rule as the other factory: stock text that cannot be parsed leaves 0.
		try {
			item.setStock(Long.parseLong(g.getStock()));
		} catch (Exception e) {
		}
		return item;
	}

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMerchant_code() {
		return merchant_code;
	}

	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}

	public long getStock() {
		return stock;
	}

	public void setStock(long stock) {
		this.stock = stock;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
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
}
