/*
 * Turns the raw string body of an afinal request into a typed result: the constructor reads the
 * subclass's type argument, and onSuccess rewrites wrapped bodies, parses them with fastjson and
 * routes to success or to failure with a numeric code. onFailure maps transport errors to code 4.
 * Both paths call finish last.
 */
package com.js671.weishopcopy.api.callback.impl;

import com.alibaba.fastjson.JSON;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.api.callback.ICallBack;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.util.LogUtil;

import java.lang.reflect.ParameterizedType;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class CallBack<T> extends AjaxCallBack<String> implements ICallBack<T> {
	
	private static final String TAG = CallBack.class.getSimpleName();
	
	//通过 getClass().getGenericSuperclass() 返回表示此 Class 所表示的实体
	//（类、接口、基本类型或 void）的直接超类的 Type
	private Class<T> mEntityClass;
	
	@SuppressWarnings("unchecked")
	public CallBack() {
		try {
			// Works only when the runtime class directly extends CallBack with a concrete class
			// argument, as new CallBack<ResultX>(){} does; otherwise a cast throws and
			// mEntityClass stays null.
			mEntityClass = (Class<T>) ((ParameterizedType) getClass()
					.getGenericSuperclass()).getActualTypeArguments()[0];
		} catch (Exception e) {
		    e.printStackTrace();
			AppException.unkonw(e);
		}
	}

	@Override
	public void onSuccess(String ajaxResult) {
		super.onSuccess(ajaxResult);
		LogUtil.v(TAG, "success:" + ajaxResult);
        // 有的API返回的是json(...)包裹的{"code":200,"description":"OK"}，转换成统一的字段名
        try {
            if (ajaxResult.indexOf("json(") == 0) {
                // Drops the five-character json( prefix and the last four characters, then renames
                // the code and description keys wherever they appear, so the body matches the
                // status fields ResultBase reads.
                ajaxResult = ajaxResult.substring("json(".length(), ajaxResult.length() - 4);
                ajaxResult = ajaxResult.replace("\"code\":", "\"status_code\":");
                ajaxResult = ajaxResult.replace("\"description\":", "\"status_reason\":");
                LogUtil.v(TAG, "searchShop:" + ajaxResult);
            }
            T result = JSON.parseObject(ajaxResult, mEntityClass);
            if (result != null) {
                try {
                    success(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    failure(7, AppException.run(e));
                }
            } else {
                // A null parse result is re-read as ResultBase, whose status_code becomes the
                // failure code; 9 means no status could be read.
                ResultBase resultBase = getError(ajaxResult);
                if (resultBase != null) {
                    failure(resultBase.getStatus().getStatus_code(),
                            AppException.server(
                                    resultBase.getStatus().getStatus_code(),
                                    resultBase.getStatus().getStatus_reason()
                            ));
                } else {
                    failure(9, AppException.unkonw());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failure(8, AppException.json(e));
        }
		finish();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		LogUtil.i(TAG, "failure:" + strMsg);
		failure(4, AppException.http(errorNo));
		finish();
	}

	private ResultBase getError(String ajaxResult) {
		ResultBase resultBase = null;
		try {
			resultBase = JSON.parseObject(ajaxResult, ResultBase.class);

		} catch (Exception e) {
		    e.printStackTrace();
			// Reports code 8 here and returns null, so the caller then also reports code 9.
			failure(8, AppException.json(e));
		}
		return resultBase;
	}
}
