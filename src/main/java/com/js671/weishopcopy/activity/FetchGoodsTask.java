/*
 * Builds TaobaoActivity's item list from the items a parse screen handed over, starting at index,
 * and marks the ones already copied to the own shop. The list is built in the background and
 * appended on the UI thread.
 */
package com.js671.weishopcopy.activity;

import android.os.AsyncTask;

import com.js671.weishopcopy.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items the parse screen handed over (ParseTmallActivity's for type 2, else ParseTaobaoActivity's),
 * from index on. An item whose merchant code "tb<shop id>&<item id>" is in the own shop is done (state 2).
 */
public class FetchGoodsTask extends AsyncTask<Void, Void, List<Item>> {
	final TaobaoActivity activity;
	private final int index;

	public FetchGoodsTask(TaobaoActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	/**
	 * Subclasses override this to read a different list.
	 */
	List<Item> source() {
		return activity.type == 2 ? ParseTmallActivity.selectedItems : ParseTaobaoActivity.selectedItems;
	}

	@Override
	protected List<Item> doInBackground(Void... params) {
		List<Item> source = source();
		// index is clamped to the list size, so index 10 on a 6-item list gives an empty list
		// instead of an exception. The copy holds the same Item objects, so state changes also
		// show in the handed-over list.
		List<Item> items = new ArrayList<Item>(source.subList(Math.min(index, source.size()), source.size()));
		String prefix = "tb" + (activity.shop == null ? "" : activity.shop.getId()) + "&";
		for (Item item : items) {
			for (Item own : activity.pendingItems) {
				if ((prefix + item.getItemID()).equals(own.getMerchant_code())) {
					item.setState(2);
				}
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<Item> items) {
		// Appended, not replaced, so later tasks add to what is already listed.
		activity.items.addAll(items);
		activity.itemAdapter.setItems(activity.items);
		activity.updateNextButtonText();
	}
}
