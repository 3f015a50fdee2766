/*
 * Builds every error through static factories that fix the user-facing Chinese text, optionally
 * keeping the underlying exception as the cause.
 */
package com.js671.weishopcopy;

/**
 * 接口调用的错误，getErrorMessage() 给出可直接提示给用户的中文信息。
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from the Throwable message, so setErrorMessage can change the text shown to the
	 * user while getMessage keeps the original.
	 */
	private String errorMessage;

	private AppException(String errorMessage, Exception cause) {
		super(errorMessage, cause);
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public static AppException unkonw() {
		return new AppException("未知错误", null);
	}

	public static AppException unkonw(Exception e) {
		return new AppException("未知错误", e);
	}

	public static AppException run(Exception e) {
		return new AppException("程序运行出错", e);
	}

	/** 服务器返回非0状态：提示服务器给的原因 */
	public static AppException server(int code, String reason) {
		return new AppException(reason, null);
	}

	public static AppException http(int code) {
		// For example, code 404 gives "网络连接失败(404)".
		return new AppException("网络连接失败(" + code + ")", null);
	}

	public static AppException json(Exception e) {
		return new AppException("数据解析失败", e);
	}
}
