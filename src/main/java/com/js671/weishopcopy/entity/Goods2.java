/*
 * A bean for one good of a source shop, with a single image and an h5url. copySuccess and
 * failureReason record the outcome of copying that good.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

/**
 * A good of a source shop. copySuccess and failureReason are local only. Equality stays identity:
 * lists of selected goods rely on it.
 */
public class Goods2 {
	private String itemID;
	private String itemName;
	private String img;
	private String price;
	private String stock;
	private String h5url;
	/**
	 * Item.from(Goods2) does not carry cates over, nor the copy outcome.
	 */
	private List<Cate> cates;
	/**
	 * copySuccess starts false and failureReason null, so a good that was never tried reads as not
	 * copied, with no reason.
	 */
	private boolean copySuccess;
	private String failureReason;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public List<Cate> getCates() {
		return cates;
	}

	public void setCates(List<Cate> cates) {
		this.cates = cates;
	}

	public boolean isCopySuccess() {
		return copySuccess;
	}

	public void setCopySuccess(boolean copySuccess) {
		this.copySuccess = copySuccess;
	}

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}
}
