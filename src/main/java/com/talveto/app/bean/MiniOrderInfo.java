package com.talveto.app.bean;

/**
 * One mini-program order row. totalFee stays text here (MiniOrderSumInfo sums as float), and
 * is_read is 1 once the order has been opened.
 */
public class MiniOrderInfo {

    private String id;
    /**
     * createtime and orderDate stay as received text, and nothing in this class parses them.
     */
    private String createtime;
    private String orderDate;
    /**
     * Text, so the received amount is kept exactly. Parse it before adding or comparing.
     */
    private String totalFee;
    private String enterpriseName;
    private String realname;
    /**
     * Buyer sex code, UserInfoBean.GENDER_MALE or GENDER_FEMALE.
     */
    private String gender;
    /**
     * Any value other than 1, including the default 0, reads as unread.
     */
    private int is_read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * "男" or "女" for the two sex codes; "" for any other value, including null.
     */
    public String getGendarString() {
        // The constants come first so that a null gender falls through to "" without an exception.
        if (UserInfoBean.GENDER_MALE.equals(gender)) {
            return "男";
        } else if (UserInfoBean.GENDER_FEMALE.equals(gender)) {
            return "女";
        }
        return "";
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public boolean isRead() {
        return is_read == 1;
    }
}
