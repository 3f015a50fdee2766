/*
 * Reads one string value from the application's manifest meta-data through PackageManager.
 */
package com.js671.weishopcopy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushUtil {

	/** AndroidManifest 中 application 的 meta-data，没有时返回 null */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application declares none; getString also gives null for a
			// missing key.
			return ai.metaData == null ? null : ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
