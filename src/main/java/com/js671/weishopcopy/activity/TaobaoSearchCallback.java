/*
 * Appends one page of search results to the activity's items and keeps requesting pages for the
 * same keyword while the pages come back full.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.ResultSearchItem;
import com.js671.weishopcopy.entity.SearchItems;

/** 搜到的一页商品（每页20个）加进列表；满一页时接着搜下一页 */
public class TaobaoSearchCallback extends ShopApi.Reply<ResultSearchItem> {
	private final TaobaoActivity activity;
	private final String keyword;
	private final int page;

	public TaobaoSearchCallback(TaobaoActivity activity, String keyword, int page) {
		this.activity = activity;
		this.keyword = keyword;
		this.page = page;
	}

	@Override
	protected void ok(ResultSearchItem r) {
		for (SearchItems s : r.getResult()) {
			activity.items.add(SearchCallback.item(s));
		}
		// setItems is given all items so far, so the list shows every page loaded, not just this
		// one.
		activity.itemAdapter.setItems(activity.items);
		// Exactly 20 means another page may exist; fewer ends the search.
		if (r.getResult().size() == 20) {
			activity.search(keyword, page + 1);
		}
	}
}
