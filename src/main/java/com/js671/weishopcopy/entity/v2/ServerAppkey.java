/*
 * Plain data holder for one app key record with id, appkey, use_time and status, all kept as
 * strings and left null when the JSON leaves them out.
 */
package com.js671.weishopcopy.entity.v2;

public class ServerAppkey {

    private String id;
    private String appkey;
    private String use_time;
    private String status;

    public String getAppkey() {
        return appkey;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }
}
