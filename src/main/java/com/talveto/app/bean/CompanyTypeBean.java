package com.talveto.app.bean;

/**
 * A company type for the two-level type picker. select is client state for the chosen row.
 */
public class CompanyTypeBean {
    private String name;
    /**
     * Defaults to false, so a new list shows no chosen row.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
