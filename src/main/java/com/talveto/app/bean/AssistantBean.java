package com.talveto.app.bean;

/**
 * The store manager (assistant) named in the authorization status.
 */
public class AssistantBean {
    /**
     * Only this key is mapped; other keys of the assistant object are ignored.
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
