/*
 * Extends ResultBase with a Subordinate list named data, not result, which stays empty until
 * setData replaces it.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

public class ResultGetSubordinate extends ResultBase {
    private List<Subordinate> data = new ArrayList<>();

    public List<Subordinate> getData() {
        return data;
    }

    public void setData(List<Subordinate> data) {
        this.data = data;
    }
}
