package com.talveto.app.bean;

/**
 * One option or input field of a survey question. For a choice option, content is "1" when it is
 * selected; for an input field it holds the typed text. The whole list is sent back to the server,
 * so the field names are the request keys.
 */
public class AnswerBean {
    private String name;
    /**
     * One string for both kinds, so a selection flag and typed text share the same request key.
     */
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
