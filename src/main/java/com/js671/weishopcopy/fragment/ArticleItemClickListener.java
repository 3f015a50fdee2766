/*
 * Opens the tapped article from ArticleListFragment's adapter in WebViewActivity, passing its
 * title and url as extras under "title" and "url".
 */
package com.js671.weishopcopy.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.js671.weishopcopy.activity.WebViewActivity;
import com.js671.weishopcopy.entity.Article;
import com.js671.weishopcopy.util.Util;

/** 点文章：在 WebViewActivity 里打开 */
public class ArticleItemClickListener implements AdapterView.OnItemClickListener {
	private final ArticleListFragment fragment;

	public ArticleItemClickListener(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Article article = fragment.adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("title", article.getTitle());
		bundle.putString("url", article.getUrl());
		// needLogin is false, so the article opens even when no one is logged in.
		Util.go2Activity(fragment.activity, WebViewActivity.class, bundle, false);
	}
}
