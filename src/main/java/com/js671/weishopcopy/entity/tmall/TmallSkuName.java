/*
 * Holds one SKU entry: a numeric skuId stored as a long, plus pvs and names strings, with no
 * parsing or checks between them.
 */
package com.js671.weishopcopy.entity.tmall;

public class TmallSkuName {
    private long skuId;
    private String pvs;
    private String names;
    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getPvs() {
        return pvs;
    }

    public void setPvs(String pvs) {
        this.pvs = pvs;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }
}
