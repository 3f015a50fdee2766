/*
 * Logs uncaught crashes, then hands them to the handler that was installed before it. init must
 * run first: it stores the context used for package info and saves the previous default handler,
 * which uncaughtException calls at the end. Only the innermost cause's stack trace is kept, and it
 * is cut at its first non-ASCII character. That text is then headed with a timestamp, app version,
 * device model and Android release and written through LogUtil.log2txt.
 */
package com.js671.weishopcopy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.StringBuilderPrinter;

import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		mContext = ctx;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		try {
			 ByteArrayOutputStream bos = new ByteArrayOutputStream();
			 PrintStream ps = new PrintStream(bos);
			 // report the root cause of the exception chain
			 Throwable t = ex;
				while (t.getCause() != null) {
					t = t.getCause();
				}
			 t.printStackTrace(ps);
			 String toReport = toVisualString(bos.toString());
			 saveUncaughtExceptionLog(toReport);
			 bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when logging throws, so the platform's normal crash handling still happens.
		mDefaultHandler.uncaughtException(thread, ex);
	}

	private void saveUncaughtExceptionLog(String msg) {
		try {
			StringBuilder sb = new StringBuilder(
					2560);
			StringBuilderPrinter ps = new StringBuilderPrinter(sb);

			SimpleDateFormat sd = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
			Date date = new Date();
			String time = sd.format(date);
			ps.println("############################" + time
					+ "############################");

			PackageInfo packageInfo = Util.getPackageInfo(mContext);
			ps.println("#client.version=" + packageInfo.versionName);
			ps.println("#client.model=" + Build.MODEL);
			ps.println("#client.android.version="
					+ Build.VERSION.RELEASE);
			ps.println(msg);
			ps.println("\n");
			LogUtil.log2txt(sb.toString());
		} catch (Exception e) {

		}
	}

	// cuts the text at the first non-ASCII character
	private static String toVisualString(String src) {
		if (src == null)
			return null;
		boolean needReplace = false;
		char[] chars = src.toCharArray();
		if (chars == null)
			return null;
		int length = chars.length;
		int i = 0;
		// Stops at the first char above 127. For example, ten ASCII chars followed by one above
		// 127 leave i at 10, so only the first ten are kept. If there is no such char, needReplace
		// stays false and src is returned whole.
		for (i = 0; i < length; i++) {
			if (chars[i] > 127) {
				chars[i] = (char) 0;
				needReplace = true;
				break;
			}
		}
		if (needReplace) {
			src = new String(chars, 0, i);
		}
		return src;
	}
}
