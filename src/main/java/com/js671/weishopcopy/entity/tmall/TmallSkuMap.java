/*
 * Pairs a map from string keys to TmallSku entries with a list of TmallSkuName entries. Both start
 * empty, the getters hand out the live containers, and the setters swap in new ones rather than
 * copying them.
 */
package com.js671.weishopcopy.entity.tmall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmallSkuMap {
	// sku列表
	private Map<String,TmallSku> skuMap = new HashMap<String,TmallSku>();
    // 名字列表
    private List<TmallSkuName> skuList = new ArrayList<TmallSkuName>();
    public Map<String, TmallSku> getSkuMap() {
        return skuMap;
    }

    public void setSkuMap(Map<String, TmallSku> skuMap) {
        this.skuMap = skuMap;
    }

    public List<TmallSkuName> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<TmallSkuName> skuList) {
        this.skuList = skuList;
    }
}
