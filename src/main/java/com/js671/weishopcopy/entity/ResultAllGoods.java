/*
 * The typed response of the own shop's item list: status from ResultBase plus result.items as
 * Goods. Neither result nor items has a default, so either may be null.
 */
package com.js671.weishopcopy.entity;

import java.util.List;

/**
 * vdian.item.list.get: {"result":{"items":[...]}}.
 */
public class ResultAllGoods extends ResultBase {
	private GoodsList result;

	public GoodsList getResult() {
		return result;
	}

	public void setResult(GoodsList result) {
		this.result = result;
	}

	public static class GoodsList {
		private List<Goods> items;

		public List<Goods> getItems() {
			return items;
		}

		public void setItems(List<Goods> items) {
			this.items = items;
		}
	}
}
