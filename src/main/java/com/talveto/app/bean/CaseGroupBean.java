package com.talveto.app.bean;

/**
 * A project case group. The edited group list is sent back as JSON, so the field names are the
 * request keys. caseCount is a string and may be "" or "0".
 */
public class CaseGroupBean {
    private String id;
    private String name;
    /**
     * A string, so sorting on it compares text: "10" comes before "9".
     */
    private String sort;
    /**
     * Integer.parseInt throws NumberFormatException on the "" value.
     */
    private String caseCount;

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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(String caseCount) {
        this.caseCount = caseCount;
    }
}
