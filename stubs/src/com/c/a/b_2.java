package com.c.a;

import android.content.Context;

/**
 * Stand-in for the obfuscated page-analytics agent the code calls as com.c.a.b_2 (Umeng
 * MobclickAgent: a(String) page start, b(String) page end, b(Context) resume, a(Context) pause),
 * written for this project from its callers. It records nothing and sends nothing.
 */
public class b_2 {

	public static void a(String page) {
	}

	public static void b(String page) {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
