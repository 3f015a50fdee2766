/*
 * Does the same work as FetchGoodsTask. Because results are appended, it adds a further batch
 * starting at index.
 */
package com.js671.weishopcopy.activity;

/** Adds the handed-over items from index on to the list (see FetchGoodsTask). */
public class FetchMoreGoodsTask extends FetchGoodsTask {

	public FetchMoreGoodsTask(TaobaoActivity activity, int index) {
		super(activity, index);
	}
}
