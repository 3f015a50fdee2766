/*
 * Tracks open activities in one process-wide list so any code can reach the most recently added
 * one or finish a given one. Each activity must add and remove itself for the list to stay
 * accurate.
 */
package com.js671.weishopcopy;

import android.app.Activity;

import java.util.Stack;

public class AppActivityManager {

	private static AppActivityManager instance = new AppActivityManager();

	private Stack<Activity> activities = new Stack<Activity>();

	private AppActivityManager() {
	}

	public static AppActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 最后打开的页面 */
	public Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed before finishing so getCurrentActivity stops returning it.
			activities.remove(activity);
			activity.finish();
		}
	}
}
