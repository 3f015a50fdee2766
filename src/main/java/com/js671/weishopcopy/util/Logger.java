/*
 * Static aliases that pass each call unchanged to LogUtil: debug and d both reach LogUtil.d, and
 * log writes at info level, the same as info.
 */
package com.js671.weishopcopy.util;

/** The long names some screens call; each hands on to LogUtil. */
public class Logger {

	public static void debug(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		LogUtil.v(tag, msg);
	}

	public static void error(String tag, String msg) {
		LogUtil.e(tag, msg);
	}

	public static void log(String tag, String msg) {
		LogUtil.i(tag, msg);
	}
}
