/*
 * One static method that passes straight to Util.go2Activity, so its login redirect and NEW_TASK
 * flag rules apply unchanged.
 */
package com.js671.weishopcopy.util;

import android.content.Context;
import android.os.Bundle;

/** The other version's name for Util.go2Activity. */
public class IntentHelper {

	public static void startActivity(Context context, Class<?> cls, Bundle bundle, boolean needLogin) {
		Util.go2Activity(context, cls, bundle, needLogin);
	}
}
