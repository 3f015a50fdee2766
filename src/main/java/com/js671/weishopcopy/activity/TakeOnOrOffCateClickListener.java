/*
 * Shows the tapped category through TakeOnOrOffActivity.selectCate, then closes the sliding menu
 * to reveal the filtered list.
 */
package com.js671.weishopcopy.activity;

import android.view.View;
import android.widget.AdapterView;

/** 点“已上架”或“已下架”：显示该分类的商品，收起侧滑菜单 */
public class TakeOnOrOffCateClickListener implements AdapterView.OnItemClickListener {
	private final TakeOnOrOffActivity activity;

	public TakeOnOrOffCateClickListener(TakeOnOrOffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectCate(position);
		activity.slidingMenu.showContent();
	}
}
