/*
 * Carries one favourites entry as plain string fields with matching getters and setters. Nothing
 * is derived, validated or defaulted, so any field that is never set stays null. Some fields name
 * the collector side (collectorUid, collectorMember) and others the collected side
 * (byCollectorsMember, enterpriseName, logo).
 */
package com.talveto.app.bean;

/**
 * 收藏bean
 */
public class CollectBean {

    /**
     * Collection state kept as a raw string; its codes are not interpreted in this class, so
     * callers compare the value themselves.
     */
    private String alreadyCollector;
    private String collectId;
    private String byCollectorsMember;
    /**
     * enterpriseName, simpleName, nick_name, realname and name are kept side by side. Unlike
     * CompanySimpleInfoBean, this class has no fallback getter that picks one of them for display.
     */
    private String enterpriseName;
    private String entprs_word;
    private String field10;
    private String logo;
    /**
     * No ordering or grouping by letter is done here.
     */
    private String letter;
    private String collectorUid;
    private String collectorMember;
    private String simpleName;
    private String nick_name;
    private String realname;
    private String field7;
    private String flowermember;
    private String name;

    /**
     * Accessors store and return values as given, with no trimming and no empty-to-"" mapping,
     * unlike CompanySettingsBean's getters.
     */
    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getByCollectorsMember() {
        return byCollectorsMember;
    }

    public void setByCollectorsMember(String byCollectorsMember) {
        this.byCollectorsMember = byCollectorsMember;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEntprs_word() {
        return entprs_word;
    }

    public void setEntprs_word(String entprs_word) {
        this.entprs_word = entprs_word;
    }

    public String getField10() {
        return field10;
    }

    public void setField10(String field10) {
        this.field10 = field10;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getCollectorUid() {
        return collectorUid;
    }

    public void setCollectorUid(String collectorUid) {
        this.collectorUid = collectorUid;
    }

    public String getCollectorMember() {
        return collectorMember;
    }

    public void setCollectorMember(String collectorMember) {
        this.collectorMember = collectorMember;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getField7() {
        return field7;
    }

    public void setField7(String field7) {
        this.field7 = field7;
    }

    public String getFlowermember() {
        return flowermember;
    }

    public void setFlowermember(String flowermember) {
        this.flowermember = flowermember;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlreadyCollector() {
        return alreadyCollector;
    }

    public void setAlreadyCollector(String alreadyCollector) {
        this.alreadyCollector = alreadyCollector;
    }
}
