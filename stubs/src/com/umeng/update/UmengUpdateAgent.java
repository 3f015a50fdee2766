package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update agent, written for this project from its callers. It never checks
 * for updates and sends nothing.
 */
public class UmengUpdateAgent {

	public interface UpdateListener {
		void onUpdateReturned(int status);
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UpdateListener listener) {
	}

	public static void update(Context context) {
	}
}
