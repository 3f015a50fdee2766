/*
 * Keeps the radio tabs in step with the pager. Page 0 checks radio1 and every other page checks
 * radio2, so only two pages are expected.
 */
package com.js671.weishopcopy.activity;

import android.support.v4.view.ViewPager;

import com.js671.weishopcopy.R;

/** 滑到哪一页就选中对应的标签 */
public class ArticlePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ArticleListActivity activity;

	public ArticlePageChangeListener(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.radioGroup.check(position == 0 ? R.id.radio1 : R.id.radio2);
	}
}
