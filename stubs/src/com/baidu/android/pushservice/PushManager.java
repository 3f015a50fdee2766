package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for Baidu push's PushManager, written for this project from its callers. startWork only
 * records the registration (for tests to read) and sends nothing.
 */
public class PushManager {

	public static boolean started;
	public static String lastApiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
		lastApiKey = apiKey;
	}
}
