package com.talveto.app.bean;

import java.util.List;

/**
 * First-level product class with its second-level classes.
 */
public class ProductClassListBean {

    private String id;
    private String name;
    /**
     * Null until set; nothing here starts it as an empty list, so check it before iterating.
     */
    private List<ChildrenBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    /**
     * Second-level class: id and name, the same entry as ProductChildBean.
     */
    public static class ChildrenBean extends ProductChildBean {
    }
}
