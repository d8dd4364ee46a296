package com.talveto.app.bean;

import java.util.List;

/**
 * One survey question. type is "single", "multi" or "input"; content holds a typed answer and
 * inputAfterTitle "1" puts the input field after the title. The whole list is sent back as JSON
 * with the answers filled in, so the field names are the keys.
 */
public class QuestionBean {

    private String type;
    private String title;
    /**
     * Null until the client fills it in before the list is sent back.
     */
    private String content;
    /**
     * Text, not a boolean. Compare it with "1".
     */
    private String inputAfterTitle;
    private List<AnswerBean> options;
    private List<AnswerBean> inputs;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInputAfterTitle() {
        return inputAfterTitle;
    }

    public void setInputAfterTitle(String inputAfterTitle) {
        this.inputAfterTitle = inputAfterTitle;
    }

    public List<AnswerBean> getOptions() {
        return options;
    }

    public void setOptions(List<AnswerBean> options) {
        this.options = options;
    }

    public List<AnswerBean> getInputs() {
        return inputs;
    }

    public void setInputs(List<AnswerBean> inputs) {
        this.inputs = inputs;
    }
}
