/*
 * Feeds the data list into two_line_item rows. addArticles appends, so loading more articles keeps
 * the rows already shown.
 */
package com.js671.weishopcopy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.entity.Article;

import java.util.List;

/** The articles of one tab: title and date. */
public class ArticleAdapter extends OneDataSourceAdapter<Article> {

	private Activity activity;

	public ArticleAdapter(Activity activity) {
		this.activity = activity;
	}

	public void addArticles(List<Article> articles) {
		addData(articles);
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Article getItem(int position) {
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when data is inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. A recycled row has both texts
		// overwritten, so no older article's text survives.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.two_line_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(getItem(position).getAddtime());
		return convertView;
	}
}
