/*
 * Holds the session and account data of a login as mutable String fields plus one nested
 * PushmsgBean, all with plain getters and setters and no validation. Flag-like values such as
 * isAdmin, confirm, receptionAllMsg and receptionChatMsg are Strings, so callers compare text
 * rather than booleans. The VIP time fields are also unparsed strings. Every field, including
 * pushmsg, is null until its setter runs.
 */
package com.talveto.app.bean;

public class LoginInfoBean {

    private String id;
    private String name;
    private String userName;
    private String customerName;
    /**
     * A String, not a boolean, so null, empty and any text are all possible; checks must compare
     * against the exact text the caller expects.
     */
    private String isAdmin;
    /**
     * These names begin with two capitals, so bean introspection keeps the property names as IMId
     * and IMToken instead of lowercasing the first letter.
     */
    private String IMId;
    private String IMToken;
    private String realname;
    private String simpleName;
    private String confirm;
    private String confirmResult;
    private String otherConfirmResult;
    /**
     * All VIP time values are raw strings; nothing here parses them, checks that the begin time
     * precedes the end time, or derives the valid and past values from the others.
     */
    private String VIPendTime;
    private String VIPbeginTime;
    private String VIPvalidTime;
    private String VIPpastTime;
    private String VIPcase;

    /**
     * sessionId and memberId are stored apart from id; no code here relates the three.
     */
    private String sessionId;
    private String memberId;

    /**
     * Stored as given; nothing checks that they form well-formed URLs.
     */
    private String homeUrl;
    private String manageUrl;

    private String inquiryAgent;

    /**
     * Each value is paired with a ...Name field, and the same holds for memberLevel and
     * memberLevelName; every pair is set independently, so a change to one half does not update
     * the other.
     */
    private String flowermember;
    private String flowermemberName;
    private String memberLevel;
    private String memberLevelName;
    private String enterpriseName;

    /**
     * Set and read only through its own accessors; nothing else in this class uses it.
     */
    private String ucid;

    private String assistManager;
    /**
     * Because the field is named setAssistManager, its accessors are setSetAssistManager and
     * getSetAssistManager; it is unrelated in code to assistManager.
     */
    private String setAssistManager;
    private String avatarDir;
    /**
     * Two separate String flags; nothing enforces any relation between them.
     */
    private String receptionAllMsg;
    private String receptionChatMsg;

    /**
     * A nested object that stays null until setPushmsg is called, so callers must check it before
     * calling its getters.
     */
    private PushmsgBean pushmsg;

    /**
     * Date and IP are plain strings with no parsing or format check.
     */
    private String lastLoginDate;
    private String loginIp;

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public String getFlowermember() {
        return flowermember;
    }

    public void setFlowermember(String flowermember) {
        this.flowermember = flowermember;
    }

    public String getFlowermemberName() {
        return flowermemberName;
    }

    public void setFlowermemberName(String flowermemberName) {
        this.flowermemberName = flowermemberName;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getInquiryAgent() {
        return inquiryAgent;
    }

    public void setInquiryAgent(String inquiryAgent) {
        this.inquiryAgent = inquiryAgent;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getManageUrl() {
        return manageUrl;
    }

    public void setManageUrl(String manageUrl) {
        this.manageUrl = manageUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getAssistManager() {
        return assistManager;
    }

    public void setAssistManager(String assistManager) {
        this.assistManager = assistManager;
    }

    public String getSetAssistManager() {
        return setAssistManager;
    }

    public void setSetAssistManager(String setAssistManager) {
        this.setAssistManager = setAssistManager;
    }

    public String getAvatarDir() {
        return avatarDir;
    }

    public void setAvatarDir(String avatarDir) {
        this.avatarDir = avatarDir;
    }

    public String getReceptionAllMsg() {
        return receptionAllMsg;
    }

    public void setReceptionAllMsg(String receptionAllMsg) {
        this.receptionAllMsg = receptionAllMsg;
    }

    public String getReceptionChatMsg() {
        return receptionChatMsg;
    }

    public void setReceptionChatMsg(String receptionChatMsg) {
        this.receptionChatMsg = receptionChatMsg;
    }

    public PushmsgBean getPushmsg() {
        return pushmsg;
    }

    public void setPushmsg(PushmsgBean pushmsg) {
        this.pushmsg = pushmsg;
    }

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIMId() {
        return IMId;
    }

    public void setIMId(String IMId) {
        this.IMId = IMId;
    }

    public String getIMToken() {
        return IMToken;
    }

    public void setIMToken(String IMToken) {
        this.IMToken = IMToken;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getConfirmResult() {
        return confirmResult;
    }

    public void setConfirmResult(String confirmResult) {
        this.confirmResult = confirmResult;
    }

    public String getOtherConfirmResult() {
        return otherConfirmResult;
    }

    public void setOtherConfirmResult(String otherConfirmResult) {
        this.otherConfirmResult = otherConfirmResult;
    }

    public String getVIPendTime() {
        return VIPendTime;
    }

    public void setVIPendTime(String VIPendTime) {
        this.VIPendTime = VIPendTime;
    }

    public String getVIPbeginTime() {
        return VIPbeginTime;
    }

    public void setVIPbeginTime(String VIPbeginTime) {
        this.VIPbeginTime = VIPbeginTime;
    }

    public String getVIPvalidTime() {
        return VIPvalidTime;
    }

    public void setVIPvalidTime(String VIPvalidTime) {
        this.VIPvalidTime = VIPvalidTime;
    }

    public String getVIPpastTime() {
        return VIPpastTime;
    }

    public void setVIPpastTime(String VIPpastTime) {
        this.VIPpastTime = VIPpastTime;
    }

    public String getVIPcase() {
        return VIPcase;
    }

    public void setVIPcase(String VIPcase) {
        this.VIPcase = VIPcase;
    }

    /**
     * Two strings, sendno and msg_id, with no logic; msg_id keeps its underscore in its accessor
     * names.
     */
    public static class PushmsgBean {
        private String sendno;
        private String msg_id;

        public String getSendno() {
            return sendno;
        }

        public void setSendno(String sendno) {
            this.sendno = sendno;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }
    }
}
