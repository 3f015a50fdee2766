/*
 * Once an item's images are downloaded, passes their local paths to TaobaoActivity.uploadImages.
 * Any failure marks state 3 and calls onItemProcessed, so the next item still runs.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Item;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/** 图片已下载到本地：上传到店铺；失败时 state 3，处理下一个 */
public class TaobaoImageUploadCallback extends CallBack<List<String>> {
	/**
	 * Package-visible so TaobaoImageListCallback can use them.
	 */
	final TaobaoActivity activity;
	final Item item;

	public TaobaoImageUploadCallback(TaobaoActivity activity, Item item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void prepare(String url, AjaxParams params) {
	}

	@Override
	public void success(List<String> paths) {
		activity.uploadImages(item, paths);
	}

	@Override
	public void failure(int what, AppException e) {
		item.setState(3);
		activity.onItemProcessed();
	}

	@Override
	public void finish() {
	}
}
