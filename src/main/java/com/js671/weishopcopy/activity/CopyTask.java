/*
 * Counts pendingCates off the UI thread, then on the UI thread starts copying categories from page
 * 1. With none pending it copies the first selected item instead, which requires selectedItems to
 * be non-empty.
 */
package com.js671.weishopcopy.activity;

import android.os.AsyncTask;

/** 先复制缺少的分类（copyItemsPage，PageCopyCallback 接着复制商品），没有缺少的就直接复制第一个选中的商品 */
public class CopyTask extends AsyncTask<Void, Void, Integer> {
	private final Copy2waActivity activity;

	public CopyTask(Copy2waActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return activity.pendingCates.size();
	}

	@Override
	protected void onPostExecute(Integer pending) {
		if (pending > 0) {
			activity.copyItemsPage(1);
		} else {
			activity.copyItem(activity.selectedItems.get(0));
		}
	}
}
