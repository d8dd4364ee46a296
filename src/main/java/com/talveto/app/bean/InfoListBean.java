package com.talveto.app.bean;

import java.util.List;

/**
 * One titled group of information entries on the information home page.
 */
public class InfoListBean {
    private String title;
    /**
     * There is no default, so list is null until set; check it before iterating.
     */
    private List<InfoBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<InfoBean> getList() {
        return list;
    }

    public void setList(List<InfoBean> list) {
        this.list = list;
    }
}
