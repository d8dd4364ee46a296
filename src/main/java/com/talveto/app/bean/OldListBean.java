package com.talveto.app.bean;

import java.util.List;

/**
 * One page of an old-style list response: the items and the total count, kept as text.
 */
public class OldListBean<T> {

    /**
     * The total over all pages, as text. It can exceed data.size(), which holds one page only.
     */
    private String count;
    private List<T> data;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
