/*
 * Response wrapper for shop information: data holds a DataBean with the shop id, an item count, a
 * show_all flag and a list of Cate categories.
 */
package com.js671.weishopcopy.entity.v2;

import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.ResultBase;

import java.util.ArrayList;
import java.util.List;

public class ResultShopInfo extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * When the response leaves them out, item_num stays 0 and show_all stays false.
         */
        private int item_num;
        private String shopId;
        private boolean show_all;
        /**
         * Starts as an empty list, so getCateList returns a list before any categories are set,
         * unless setCateList is later given null.
         */
        private List<Cate> cateList = new ArrayList<>();

        public List<Cate> getCateList() {
            return cateList;
        }

        public int getItem_num() {
            return item_num;
        }

        public String getShopId() {
            return shopId;
        }

        public boolean isShow_all() {
            return show_all;
        }

        public void setCateList(List<Cate> cateList) {
            this.cateList = cateList;
        }

        public void setItem_num(int item_num) {
            this.item_num = item_num;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setShow_all(boolean show_all) {
            this.show_all = show_all;
        }

    }
}
