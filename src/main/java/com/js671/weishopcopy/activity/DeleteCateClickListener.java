/*
 * Filters DeleteActivity's item list by the tapped category, highlights it and closes the sliding
 * menu.
 */
package com.js671.weishopcopy.activity;

import android.view.View;
import android.widget.AdapterView;

import com.js671.weishopcopy.adapter.CateAdapter;

/** 点分类：列表只显示该分类的商品，收起侧滑菜单 */
public class DeleteCateClickListener implements AdapterView.OnItemClickListener {
	private final DeleteActivity activity;

	public DeleteCateClickListener(DeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.cateAdapter.selectedPosition = position;
		activity.cateAdapter.notifyDataSetChanged();
		// The filter always runs over the full items list, so picking another category never
		// narrows an already filtered list.
		activity.itemAdapter.setItems(CateAdapter.itemsOf(activity.cateAdapter.getItem(position), activity.items));
		activity.slidingMenu.showContent();
	}
}
