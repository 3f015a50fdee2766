/*
 * Extends ResultBase with a Goods2 list that starts empty, so getResult gives an empty list until
 * it is replaced.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

public class ResultAllGoods2 extends ResultBase {
    private List<Goods2> result = new ArrayList<Goods2>();
    public List<Goods2> getResult() {
        return result;
    }

    public void setResult(List<Goods2> result) {
        this.result = result;
    }
}
