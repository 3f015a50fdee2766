/*
 * Response body for an item list fetched by id, which JsonResponseParser builds from JSON. Its
 * result object carries the items as a raw JSON string in data, which setData turns into the items
 * list, next to an Offset holding two int values. Callers read the items through
 * getResult().getItems().
 */
package com.js671.weishopcopy.entity;

import com.alibaba.fastjson.JSON;
import com.js671.weishopcopy.entity.v2.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ResultItemListById2 extends ResultBase {
    private ResultEntity result;

    public ResultEntity getResult() {
        return this.result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        private String data;
        /**
         * Starts as an empty list, so getItems returns a list even when no data arrives.
         */
        private List<Item> items = new ArrayList<>();
        private Offset offset;

        public static class Offset {
            private int fx_offset;
            private int wd_offset;

            public int getFx_offset() {
                return this.fx_offset;
            }

            public int getWd_offset() {
                return this.wd_offset;
            }

            public void setFx_offset(int fx_offset) {
                this.fx_offset = fx_offset;
            }

            public void setWd_offset(int wd_offset) {
                this.wd_offset = wd_offset;
            }
        }

        public String getData() {
            return this.data;
        }

        public List<Item> getItems() {
            return this.items;
        }

        public Offset getOffset() {
            return this.offset;
        }

        /**
         * Setting data also replaces items, so a setItems call made afterwards overrides the
         * parsed list; for example, data holding a JSON array of two objects yields two Item
         * entries.
         */
        public void setData(String data) {
            this.data = data;
            // The raw data string holds the JSON item list; keep the previous items if it cannot be parsed
            try {
                this.items = JSON.parseArray(data, Item.class);
            } catch (Exception e) {
            }
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public void setOffset(Offset offset) {
            this.offset = offset;
        }
    }
}
