/*
 * Holds a list of surveys; getList returns null until setList or a parser fills it.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * List of surveys.
 */
public class SurveyListBean {

    private List<SurveyBean> list;

    public List<SurveyBean> getList() {
        return list;
    }

    public void setList(List<SurveyBean> list) {
        this.list = list;
    }
}
