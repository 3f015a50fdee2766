/*
 * Writes an error message to the log under the ErrorReporter tag.
 */
package com.js671.weishopcopy;

import com.js671.weishopcopy.util.LogUtil;

/** 接口错误报告：只写日志，不上传。 */
public class ErrorReporter {

	public static void report(String msg) {
		LogUtil.e("ErrorReporter", msg);
	}
}
