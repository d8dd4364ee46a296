/*
 * Wraps one survey's question list; detail is null until set, so callers check it before
 * iterating.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Questions of one survey.
 */
public class QuestionListBean {

    private List<QuestionBean> detail;

    public List<QuestionBean> getDetail() {
        return detail;
    }

    public void setDetail(List<QuestionBean> detail) {
        this.detail = detail;
    }
}
