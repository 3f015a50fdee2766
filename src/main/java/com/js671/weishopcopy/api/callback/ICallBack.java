/*
 * Request lifecycle hooks: prepare before sending, then success or failure, then finish.
 */
package com.js671.weishopcopy.api.callback;

import com.js671.weishopcopy.AppException;

import net.tsz.afinal.http.AjaxParams;

public interface ICallBack<T> {

	void prepare(String url, AjaxParams params);

	void success(T t);

	void failure(int what, AppException e);

	void finish();
}
