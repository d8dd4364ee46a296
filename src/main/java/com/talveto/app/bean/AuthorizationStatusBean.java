/*
 * Pairs the store-manager flag assistManage ("1" present, "2" absent) with the AssistantBean
 * describing that manager.
 */
package com.talveto.app.bean;

public class AuthorizationStatusBean {

    private String assistManage; //是否有门店管理人员(1=拥有，2=没有)
    private AssistantBean assistManager;

    public String getAssistManage() {
        return assistManage;
    }

    public void setAssistManage(String assistManage) {
        this.assistManage = assistManage;
    }

    public AssistantBean getAssistManager() {
        return assistManager;
    }

    public void setAssistManager(AssistantBean assistManager) {
        this.assistManager = assistManager;
    }
}
