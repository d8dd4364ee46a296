/*
 * Pairs a list of EmployeesListBean entries with a count kept as a string. Nothing in this class
 * derives the count from the list or keeps the two in step.
 */
package com.talveto.app.bean;

import java.util.List;

public class EmployeesBean {
    private List<EmployeesListBean> subEmpList;
    private String subEmpCount;

    public List<EmployeesListBean> getSubEmpList() {
        return subEmpList;
    }

    public void setSubEmpList(List<EmployeesListBean> subEmpList) {
        this.subEmpList = subEmpList;
    }

    public String getSubEmpCount() {
        return subEmpCount;
    }

    public void setSubEmpCount(String subEmpCount) {
        this.subEmpCount = subEmpCount;
    }
}
