package com.talveto.app.bean;

import java.util.List;

/**
 * One page of followed or following enterprises. count is the total, sent as a string.
 */
public class CollectListBean {
    private String count;
    /**
     * A single page: collect can hold fewer rows than count, e.g. 10 rows with a count of "35".
     */
    private List<CollectBean> collect;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CollectBean> getCollect() {
        return collect;
    }

    public void setCollect(List<CollectBean> collect) {
        this.collect = collect;
    }
}
