/*
 * Extends ResultBase with a CateGood list that starts empty, so getResult gives an empty list
 * until it is replaced.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

public class ResultCateGoods extends ResultBase {
    private List<CateGood> result = new ArrayList<CateGood>();

    public List<CateGood> getResult() {
        return result;
    }

    public void setResult(List<CateGood> result) {
        this.result = result;
    }
}
