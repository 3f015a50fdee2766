/*
 * Shows a short toast with the application context from any thread, posting to the main looper
 * when called from another thread.
 */
package com.js671.weishopcopy.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.js671.weishopcopy.AppContext;

public class CustomToast {

	/** 可在任意线程调用（网页脚本回调等不在主线程），非主线程时转到主线程显示 */
	public static void showText(final String text) {
		// On a thread without a looper, myLooper() is null, so the call also takes the posting
		// branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
