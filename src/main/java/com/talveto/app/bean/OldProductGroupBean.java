/*
 * Holds one product group as a pair of text fields, both null until set, with no check on either.
 */
package com.talveto.app.bean;

/**
 * Product group of a member: id and name.
 */
public class OldProductGroupBean {

    private String id;
    private String name;

    public OldProductGroupBean() {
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
}
