/*
 * Mutable bean for one listed item, keeping id, title, image, price and url all as strings.
 * Because price is text, any arithmetic on it must parse it first, as Util.algorithm does, and
 * that parse throws on non-numeric text.
 */
package com.js671.weishopcopy.entity.tmall;

public class TmallItem {
	private String item_id;
	private String title;
	private String img;
	private String price;
	private String url;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
