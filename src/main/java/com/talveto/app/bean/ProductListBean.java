/*
 * Groups a list of product list items under one parent class id and its names. It is a plain
 * holder with no logic, so any field that the data does not set stays null, including list.
 */
package com.talveto.app.bean;

import java.util.List;

public class ProductListBean {

    private String parentClassNames;
    private String parentClass;
    private List<ProductListItemBean> list;

    public String getParentClassNames() {
        return parentClassNames;
    }

    public void setParentClassNames(String parentClassNames) {
        this.parentClassNames = parentClassNames;
    }

    public String getParentClass() {
        return parentClass;
    }

    public void setParentClass(String parentClass) {
        this.parentClass = parentClass;
    }

    public List<ProductListItemBean> getList() {
        return list;
    }

    public void setList(List<ProductListItemBean> list) {
        this.list = list;
    }
}
