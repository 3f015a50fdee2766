package com.js671.weishopcopy.entity.v2;

import org.a.f.a.b;

/**
 * Shares its parser with the other result types.
 */
@b(a = JsonResponseParser.class)
public class ResultServerAppkey extends ResultBase {

    /**
     * Null until setData runs.
     */
    private ServerAppkey data;

    public ServerAppkey getData() {
        return data;
    }

    public void setData(ServerAppkey data) {
        this.data = data;
    }
}
