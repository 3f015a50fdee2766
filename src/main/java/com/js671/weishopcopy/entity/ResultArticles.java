/*
 * Holds status plus a list of Article. result starts as an empty list, so a fresh object reads as
 * no articles rather than null.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

/** getArticles.php: {"result":[article,...]}. */
public class ResultArticles extends ResultBase {
	private List<Article> result = new ArrayList<Article>();

	public List<Article> getResult() {
		return result;
	}

	public void setResult(List<Article> result) {
		this.result = result;
	}
}
