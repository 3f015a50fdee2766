/*
 * A mutable category bean that holds the server's id, name and sort order, plus two counters kept
 * in memory. Because equality is by identity, two Cate objects with the same cate_id are different
 * map keys.
 */
package com.js671.weishopcopy.entity;

/**
 * A shop category. count and copied_count are local only. No equals/hashCode: it is used as a
 * HashMap key while its cate_id changes.
 */
public class Cate {
	private String cate_id;
	private String cate_name;
	private int sort_num;
	/**
	 * Both counters start at 0 and change only through their setters; nothing here ties
	 * copied_count to count.
	 */
	private int count;
	private int copied_count;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public int getSort_num() {
		return sort_num;
	}

	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCopied_count() {
		return copied_count;
	}

	public void setCopied_count(int copied_count) {
		this.copied_count = copied_count;
	}
}
