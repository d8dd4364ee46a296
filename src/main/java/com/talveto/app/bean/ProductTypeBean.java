/*
 * Forms a category tree: each node has an id, a name and child nodes of the same type, plus a
 * selection flag kept on the client.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Product type (category) with its sub-types. selected is list state kept on the client.
 */
public class ProductTypeBean {

    private String id;
    private String name;
    /**
     * children stays null for a leaf unless it is set, so a recursive walk must check it. selected
     * defaults to false and is not tied to any child's flag.
     */
    private List<ProductTypeBean> children;
    private boolean selected;

    public ProductTypeBean() {
    }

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

    public List<ProductTypeBean> getChildren() {
        return children;
    }

    public void setChildren(List<ProductTypeBean> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
