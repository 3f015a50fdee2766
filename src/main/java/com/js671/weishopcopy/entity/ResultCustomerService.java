/*
 * Response body for customer-service contact data, which JsonResponseParser builds from JSON; the
 * wx and buy_link strings sit in a nested DataEntity under data, and data stays null if the
 * response carries no data object.
 */
package com.js671.weishopcopy.entity;

import com.js671.weishopcopy.entity.v2.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ResultCustomerService extends ResultBase {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Both fields stay null when the response leaves them out.
     */
    public static class DataEntity {

        private String wx;
        private String buy_link;

        public String getBuy_link() {
            return buy_link;
        }

        public String getWx() {
            return wx;
        }

        public void setBuy_link(String buy_link) {
            this.buy_link = buy_link;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }
    }
}
