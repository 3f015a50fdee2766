/*
 * Final upload step: stores the uploaded image urls on the item and copies it; failure handling is
 * inherited.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.entity.Item;

import java.util.List;

/** 图片已上传：用店铺里的图片地址复制商品；失败时 state 3，处理下一个（见 TaobaoImageUploadCallback） */
public class TaobaoImageListCallback extends TaobaoImageUploadCallback {

	public TaobaoImageListCallback(TaobaoActivity activity, Item item) {
		super(activity, item);
	}

	@Override
	public void success(List<String> urls) {
		item.setImgs(urls);
		activity.copyItem(item);
	}
}
