/*
 * Response wrapper whose data field holds a single ServerAppkey record, built from JSON by
 * JsonResponseParser through the HttpResponse annotation.
 */
package com.js671.weishopcopy.entity.v2;

import com.js671.weishopcopy.entity.ResultBase;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ResultServerAppkey extends ResultBase {

    private ServerAppkey data;

    public ServerAppkey getData() {
        return data;
    }

    public void setData(ServerAppkey data) {
        this.data = data;
    }
}
