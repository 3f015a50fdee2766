/*
 * Extends ResultBase with one ShopList result, null until setResult assigns it.
 */
package com.js671.weishopcopy.entity;

public class ResultSearchShop extends ResultBase {
    private ShopList result;

    public ShopList getResult() {
        return result;
    }

    public void setResult(ShopList result) {
        this.result = result;
    }
}
