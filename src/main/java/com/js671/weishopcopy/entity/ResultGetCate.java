/*
 * Extends ResultBase with a Cate list that starts empty, so getResult gives an empty list until it
 * is replaced.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

public class ResultGetCate extends ResultBase {
    private List<Cate> result = new ArrayList<Cate>();

    public List<Cate> getResult() {
        return result;
    }

    public void setResult(List<Cate> result) {
        this.result = result;
    }
}
