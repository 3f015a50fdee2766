/*
 * The reverse of ArticlePageChangeListener: checking radio1 shows page 0, and any other checked id
 * shows page 1, keeping pager and tabs in step.
 */
package com.js671.weishopcopy.activity;

import android.widget.RadioGroup;

import com.js671.weishopcopy.R;

/** 选中标签就翻到对应的页 */
public class ArticleRadioListener implements RadioGroup.OnCheckedChangeListener {
	private final ArticleListActivity activity;

	public ArticleRadioListener(ArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.viewPager.setCurrentItem(checkedId == R.id.radio1 ? 0 : 1);
	}
}
