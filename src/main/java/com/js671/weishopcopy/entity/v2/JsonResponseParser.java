/*
 * Turns response text into objects for xUtils requests with fastjson, logging the raw text before
 * parsing.
 */
package com.js671.weishopcopy.entity.v2;

import com.alibaba.fastjson.JSON;
import com.js671.weishopcopy.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
    /**
     * No checks run on the request before parsing.
     */
    @Override
    public void checkResponse(UriRequest request) {
    }

    @Override
    public Object parse(Type type, Class<?> rawType, String text) {
        Logger.log("weishopcopy", "" + text);
        // For a List<Item> target, the element class Item comes from the first type argument and
        // the text is parsed as a JSON array; every other target is parsed as one object of
        // rawType.
        if (rawType == List.class) {
            return JSON.parseArray(text, (Class<?>) ParameterizedTypeUtil.getParameterizedType(type, List.class, 0));
        }
        return JSON.parseObject(text, rawType);
    }
}
