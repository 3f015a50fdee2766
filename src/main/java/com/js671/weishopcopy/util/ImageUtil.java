/*
 * Copies a set of pictures in two sequential chains. downloadImgs fetches each remote picture,
 * narrows it to at most 640 pixels wide and saves it to a local file; uploadImgs sends each local
 * file with a token and collects what the server returns. Each chain starts at index 0 and begins
 * the next item only after the previous one ends. Both report through one CallBack: prepare with a
 * 1-based position for each item fetched or sent, then success or failure, then finish. Both
 * chains share the imgs and paths fields.
 */
package com.js671.weishopcopy.util;

import android.graphics.Bitmap;
import android.view.View;

import com.js671.weishopcopy.AppConfig;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultUploadImg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ImageUtil {
	public static final int WIDTH = 640;
	private List<String> imgs = new ArrayList<String>(); // 远程图片地址
	private List<String> paths = new ArrayList<String>(); // 本地保存后的地址
	private String token;

	public void downloadImgs(final String shopId, final String itemId, List<String> imgs,
	final CallBack<List<String>> callBack) {
		this.imgs = imgs;
		paths.clear();
		downloadImg(shopId, itemId, 0, callBack);
	}

	private void uploadImg(final int index, final CallBack<List<String>> callBack) {
		API.uploadImg(paths.get(index), token, new CallBack<ResultUploadImg>() {

			@Override
			public void success(ResultUploadImg t) {
				LogUtil.i("js671", paths.get(index) + " ==> " + t.getResult());
				// Only status code 0 counts as success; each returned result is appended to imgs,
				// so imgs ends up in the same order as paths.
				if (t.getStatus().getStatus_code() == 0) {
					imgs.add(t.getResult());
					if (index < paths.size() - 1) {
						uploadImg(index + 1, callBack);
					} else {
						callBack.success(imgs);
                        callBack.finish();
					}
				} else {
					AppException exception = AppException.unkonw();
					exception.setErrorMessage(t.getStatus().getStatus_reason() + "");
					callBack.failure(1, exception);
					callBack.finish();
				}
			}

			@Override
			public void prepare(String url, AjaxParams params) {
				callBack.prepare((index + 1) + "", null);
			}

			@Override
			public void finish() {
			}

			@Override
			public void failure(int retCode, AppException e) {
				callBack.failure(2, e);
				callBack.finish();
			}
		});
	}

	private void downloadImg(final String shopId, final String itemId , final int index,
	final CallBack<List<String>> callBack) {
		// The file name comes from shop, item and position, e.g. shop 5, item 9 and index 2 give
		// 5_9_2.jpg under APP_FOLDER, so a picture saved earlier is reused without fetching it
		// again.
		final String path = AppConfig.APP_FOLDER + shopId + "_" + itemId + "_" + index + ".jpg";
		File file = new File(path);
		if (file.exists()) {
			paths.add(path);
			if (index < imgs.size() - 1) {
				downloadImg(shopId, itemId, index + 1, callBack);
			} else {
				callBack.success(paths);
                callBack.finish();
			}
		} else {
			LogUtil.i("js671", "开始下载图片：" + imgs.get(index));
			ImageSize size = new ImageSize(ImageUtil.WIDTH, 10000000);
			ImageLoader.getInstance().loadImage(imgs.get(index), size, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					callBack.prepare((index + 1) + "", null);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Failure code 0 marks a failed load and 1 a failed save; uploads use 1 for a
					// server status other than 0 and 2 for a failed request.
					callBack.failure(0, null);
					callBack.finish();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A picture wider than 640 is scaled to width 640 with its ratio kept, e.g.
					// 1280x960 becomes 640x480; narrower pictures are kept as loaded.
					Bitmap bm = loadedImage.getWidth() > ImageUtil.WIDTH ? Util.zoomImage(loadedImage,
					        ImageUtil.WIDTH,
					        ImageUtil.WIDTH * loadedImage.getHeight() / loadedImage.getWidth())
					        : loadedImage;
					if (Util.saveBitmapFile(bm, path, 1024)) {
						paths.add(path);
						if (index < imgs.size() - 1) {
							downloadImg(shopId, itemId, index + 1, callBack);
						} else {
							callBack.success(paths);
                            callBack.finish();
						}
					} else {
						callBack.failure(1, null);
						callBack.finish();
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	public void uploadImgs(List<String> localPaths, String token, final CallBack<List<String>> callBack) {
		// imgs is emptied because it collects the upload results. paths is taken as given, not
		// copied, and success later receives the imgs field itself.
		this.imgs.clear();
		this.paths = localPaths;
		this.token = token;
		uploadImg(0, callBack);
	}
}
