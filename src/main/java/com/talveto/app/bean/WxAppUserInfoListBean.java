package com.talveto.app.bean;

import java.util.List;

/**
 * One page of mini-program users with the current page, the page total and the user count.
 */
public class WxAppUserInfoListBean {

    private List<WxAppUserInfoBean> data;
    /**
     * Page fields and count are 0 when their keys are absent, because Gson leaves an int field at
     * its default.
     */
    private int page;
    private int allpage;
    private int count;

    public List<WxAppUserInfoBean> getData() {
        return data;
    }

    public void setData(List<WxAppUserInfoBean> data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getAllpage() {
        return allpage;
    }

    public void setAllpage(int allpage) {
        this.allpage = allpage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
