/*
 * Result wrapper for a category list whose setter drops every Cate with a null name before the
 * list is kept.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

public class ResultCateList extends ResultBase {
	private List<Cate> result = new ArrayList<Cate>();

	public List<Cate> getResult() {
		return result;
	}

	public void setResult(List<Cate> result) {
		this.result = result;

		// 过滤掉没有分类名的记录
		List<Cate> unnamed=new ArrayList<Cate>();
		for (Cate cate : this.result) {
			if (cate.getCate_name()==null) {
				unnamed.add(cate);
			}
		}
		// Removal runs in a second pass because removing from the list while iterating it would
		// throw ConcurrentModificationException.
		for (Cate cate : unnamed) {
			this.result.remove(cate);
		}
	}
	
}
