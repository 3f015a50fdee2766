/*
 * Second step of copying one item. With the source item's detail in hand, it publishes the item to
 * the target shop using the token, the price and stock settings from Copy2waActivity, and
 * ReplaceActivity's shared data. It then records the outcome and moves on.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultGoodDetail;

import java.util.ArrayList;

/**
 * 商品详情拿到后按改价、改库存和关键词替换发布到目标店铺（分类 id 属于来源店铺，不带过去）；
 * 成功 state 2，失败 state 3，然后复制下一个。
 */
public class ItemCopyCallback extends ShopApi.Reply<ResultGoodDetail> {
	private final Copy2waActivity activity;
	private final Item item;

	public ItemCopyCallback(Copy2waActivity activity, Item item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	protected void ok(ResultGoodDetail r) {
		GoodDetail detail = r.getResult();
		// A missing detail or item id counts as a failure and gives state 3, like any other
		// failure.
		if (detail == null || detail.getItemID() == null) {
			fail("该商品已下架");
			return;
		}
		// Emptied so that no source-shop category id is sent with the new goods.
		detail.setCates(new ArrayList<Cate>());
		API.addGood2(activity.token, detail, ReplaceActivity.data, activity.priceModeIndex, activity.priceValue,
				activity.stockModeIndex, activity.stockValue, new ShopApi.Reply<ResultBase>() {
					@Override
					protected void ok(ResultBase r) {
						done(2);
					}

					@Override
					protected void fail(String reason) {
						done(3);
					}
				});
	}

	@Override
	protected void fail(String reason) {
		done(3);
	}

	/**
	 * Every path ends here exactly once, so copyNextItem advances the chain after both success and
	 * failure.
	 */
	private void done(int state) {
		item.setState(state);
		activity.copyNextItem();
	}
}
