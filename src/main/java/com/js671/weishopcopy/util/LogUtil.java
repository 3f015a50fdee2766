/*
 * Static wrappers around android.util.Log, plus log2txt, which appends raw text to a crash file
 * under AppConfig.APP_FOLDER.
 */
package com.js671.weishopcopy.util;

import android.util.Log;

import com.js671.weishopcopy.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogUtil {

	private static final String LOG_FILE = AppConfig.APP_FOLDER + "log/crash.txt";

	public static void i(String tag, String msg) {
		// Appending an empty string turns a null msg into the text "null" before it reaches Log.
		Log.i(tag, msg + "");
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg + "");
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg + "");
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg + "");
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg + "");
	}

	/** 追加写入 LOG_FILE */
	public static void log2txt(String msg) {
		File file = new File(LOG_FILE);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			// true opens the file in append mode; no newline is added, so callers must end each
			// entry themselves.
			out = new FileOutputStream(file, true);
			out.write(msg.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
