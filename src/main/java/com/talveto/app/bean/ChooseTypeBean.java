package com.talveto.app.bean;

/**
 * One item of a two-level chooser (product type or area), built on the client. selected marks the
 * item the user picked.
 */
public class ChooseTypeBean {
    private String id;
    private String name;
    /**
     * Defaults to false, so a freshly built list has nothing picked.
     */
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
