/*
 * Shared HTTP plumbing on the afinal FinalHttp client: each helper logs the request, calls the
 * callback's prepare, then lets FinalHttp run the request with that same CallBack as its response
 * handler. prepare therefore runs before any result hook. Each instance owns its own FinalHttp.
 */
package com.js671.weishopcopy.api;

import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.util.LogUtil;

import java.io.ByteArrayInputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAPI<T> {

	private static final String TAG = BaseAPI.class.getSimpleName();

	protected FinalHttp mFinalHttp = new FinalHttp();

	public BaseAPI() {
		// The timeout is given in milliseconds, so 30*1000 is 30 seconds.
		mFinalHttp.configTimeout(30*1000);
	}

	/**
	 * 以表单参数形式提交post请求
	 */
	protected void post(String url, AjaxParams params,
                        final CallBack<T> callBack) {
		// A null params becomes an empty AjaxParams, so the logging and prepare calls below get a
		// non-null object.
		if (params == null) {
			params = new AjaxParams();
		}
		LogUtil.i(TAG, url);
		LogUtil.v(TAG, params.toString());
		callBack.prepare(url, params);
		mFinalHttp.post(url, params, callBack);
	}


    /**
     * 以JSON对象形式提交post请求
     */
    protected void post(String url, JSONObject jsonObject,
                        final CallBack<T> callBack) {
        LogUtil.v(TAG, url + "\n" + jsonObject.toString());
        callBack.prepare(url, null);
        BasicHttpEntity httpEntity = new BasicHttpEntity();
        // The body is the JSON text encoded by getBytes() with the platform default charset;
        // prepare receives null params in this form.
        httpEntity.setContent(new ByteArrayInputStream(jsonObject.toString().getBytes()));
        mFinalHttp.post(url, httpEntity, "application/json", callBack);
    }

    /**
	 * get方法请求
	 *
	 * @param url
	 * @param callBack
	 */
	protected void get(String url, final CallBack<T> callBack) {
		LogUtil.i(TAG, url);
		callBack.prepare(url, null);
		mFinalHttp.get(url, callBack);
	}

	protected void get(String url, AjaxParams params, final CallBack<T> callBack) {
		if (params == null) {
			params = new AjaxParams();
		}
		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());
		callBack.prepare(url, params);
		mFinalHttp.get(url, params, callBack);
	}

	protected String getDataParams(JSONObject dataJson) {
		JSONObject wrapper = new JSONObject();
		try {
			// Wraps the data as {"params": ...}; if put throws, the error is only printed and the
			// returned text lacks the params key.
			wrapper.put("params", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wrapper.toString();
	}
}
