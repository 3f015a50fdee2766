/*
 * Variant of FetchGoodsTask whose source ignores activity.type.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.entity.Item;

import java.util.List;

/** Lists the items ParseTaobaoActivity handed over, whatever the type (see FetchGoodsTask). */
public class FetchTaobaoGoodsTask extends FetchGoodsTask {

	public FetchTaobaoGoodsTask(TaobaoActivity activity, int index) {
		super(activity, index);
	}

	@Override
	List<Item> source() {
		return ParseTaobaoActivity.selectedItems;
	}
}
