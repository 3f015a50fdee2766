/*
 * Builds the Universal Image Loader display options for list thumbnails, using one placeholder
 * image for every state that is not loaded.
 */
package com.js671.weishopcopy.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderConfigFactory {

	/** 列表缩略图：加载中、地址为空、加载失败都显示 defaultDrawableRes，内存和磁盘缓存 */
	public static DisplayImageOptions buildSquareAgentThumbnails(int defaultDrawableRes) {
		// A new options object is built on every call.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawableRes)
				.showImageForEmptyUri(defaultDrawableRes)
				.showImageOnFail(defaultDrawableRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
