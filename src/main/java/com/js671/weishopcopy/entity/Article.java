/*
 * A plain bean for one article row: id, title, url and the add time as text, plus an int type that
 * picks the tab. Fields stay null or 0 until set.
 */
package com.js671.weishopcopy.entity;

/** An article of ArticleListActivity: type 1 is the first tab, 2 the second. */
public class Article {
	private String id;
	private String title;
	private String url;
	/**
	 * addtime is kept as the text received; nothing here parses it.
	 */
	private String addtime;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
