/*
 * Subclass of ImageUtil whose upload and uploadAll pass their arguments and callback unchanged to
 * downloadImgs and uploadImgs, so all the work and error handling happen there.
 */
package com.js671.weishopcopy.util;

import com.js671.weishopcopy.api.callback.impl.CallBack;

import java.util.List;

/**
 * ImageUtil's two steps under the names TaobaoActivity calls: upload downloads the pictures to local
 * files (downloadImgs), uploadAll sends those files to the shop (uploadImgs).
 */
public class ImageUploader extends ImageUtil {

	public void upload(String shopId, String itemId, List<String> imgs, CallBack<List<String>> callBack) {
		downloadImgs(shopId, itemId, imgs, callBack);
	}

	public void uploadAll(List<String> localPaths, String token, CallBack<List<String>> callBack) {
		uploadImgs(localPaths, token, callBack);
	}
}
