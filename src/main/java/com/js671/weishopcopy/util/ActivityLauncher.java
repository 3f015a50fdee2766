/*
 * Looks up the status bar height, and launches a screen through Util either plainly or for a
 * result.
 */
package com.js671.weishopcopy.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class ActivityLauncher {

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when no such dimen exists, so the height then falls back to 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** requestCode < 0 时普通打开，否则 startActivityForResult；needLogin 同 Util.go2Activity */
	public static void launch(Activity activity, Class<?> cls, Bundle bundle, int requestCode, boolean needLogin) {
		start(activity, cls, bundle, requestCode, needLogin);
	}

	public static void start(Context context, Class<?> cls, Bundle bundle, int requestCode, boolean needLogin) {
		// With a non-Activity context, a requestCode of 0 or more still gets a plain start, and no
		// result comes back.
		if (requestCode >= 0 && context instanceof Activity) {
			Util.go2ActivityForResult((Activity) context, cls, bundle, requestCode, needLogin);
		} else {
			Util.go2Activity(context, cls, bundle, needLogin);
		}
	}
}
