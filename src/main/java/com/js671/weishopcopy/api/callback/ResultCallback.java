/*
 * A three-method listener: onData with a result, onError with a code and message, and onFinish.
 */
package com.js671.weishopcopy.api.callback;

public interface ResultCallback<T> {

	void onData(T data);

	void onError(int code, String msg);

	void onFinish();
}
