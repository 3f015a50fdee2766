/*
 * Splits the articles in the reply between the two tab lists kept on ArticleListActivity and hands
 * each list to its fragment.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Article;
import com.js671.weishopcopy.entity.ResultArticles;

/** 文章按 type 分到两个标签（1 第一个，其余第二个），交给两个页面显示 */
public class ArticleListCallback extends ShopApi.Reply<ResultArticles> {
	private final ArticleListActivity activity;

	public ArticleListCallback(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void ok(ResultArticles r) {
		// Both lists are cleared first, so a repeated load replaces the articles rather than
		// duplicating them. Any type other than 1, such as 0 or 2, lands in the second list.
		activity.articles1.clear();
		activity.articles2.clear();
		for (Article article : r.getResult()) {
			(article.getType() == 1 ? activity.articles1 : activity.articles2).add(article);
		}
		activity.fragment1.setArticles(activity.articles1);
		activity.fragment2.setArticles(activity.articles2);
	}
}
