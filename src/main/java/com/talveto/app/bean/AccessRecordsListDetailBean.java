/*
 * Holds one access-record row and builds its display strings from the raw fields at call time.
 * Most derived getters turn null or empty fields into empty text before joining them, so missing
 * parts drop out of the label. getFloristTitleName and getContent build the product-visit title
 * and the visitor line, and getFloristInfo adds the formatted createDate to that line.
 * getFlowerTitleName and getTalveToInfo instead branch on the type and visitor_type codes, and
 * isHaveNext decides from the same codes whether a row opens a further level.
 */
package com.talveto.app.bean;

import android.text.TextUtils;

import com.talveto.app.utils.DateTimeUtils;

public class AccessRecordsListDetailBean {
    private String id;
    private String talveto_product_post_id;//产品ID
    private String talveto_member;
    private String pf_admin_product_id;
    private String product_name;//产品名称
    private String  visitor_mobile;//游客电话
    private String  visitor_area;//游客地址
    private String  visitor_flower;//游客花名／昵称
    private String  is_read;//是否已阅
    private String  createDate;//创建时间
    private String  updateDate;//更新时间
    private String visitor_eid;//游客企业ID
    private String visitor_mid;//游客个人ID
    private String visitor_type;//游客类型: 1游客 ，2个人会员，3企业会员
    private String visitor_enterprise_name;//企业客户名称

    private String pid;
    /**
     * Row category code. getFlowerTitleName reacts to "1" and "3", and isHaveNext reacts to "2";
     * any other value, null included, takes their default paths.
     */
    private String type;
    private String title;

    private String member;
    private String isShowPapplog;
    private String unreadCount;
    private String date; //日期
    private String image; //头像
    /**
     * Read by getFlowerTitleName as the quoted product label when type is "1" or "3", in place of
     * product_name.
     */
    private String Name; //个人/企业名称
    private String saleGroupId;  // 营销组id


    /**
     * 花市标题名称：【产品名】
     */
    public String getFloristTitleName() {
        // A missing product name still yields the phrase, with nothing between the quotes: null
        // gives “”产品被访问.
        String productName = TextUtils.isEmpty(product_name) ? "" : product_name;
        return "“" + productName + "”产品被访问";
    }

    /**
     * 花市内容：【游客地址】（【游客花名】）【游客电话】
     */
    public String getContent() {
        String visitorArea = TextUtils.isEmpty(visitor_area) ? "" : visitor_area;
        String visitorFlower = TextUtils.isEmpty(visitor_flower) ? "" : "（" + visitor_flower + "）";
        String visitorMobile = TextUtils.isEmpty(visitor_mobile) ? "" : "　" + visitor_mobile;
        return visitorArea + visitorFlower + visitorMobile;
    }

    /**
     *  花市副标题：花市内容加创建时间
     */
    public String getFloristInfo() {
        // The full-width space is always added between content and time, so a row with no visitor
        // fields yields a string that starts with that space.
        String time = DateTimeUtils.getCnShortTime(createDate);
        return getContent() + "　" + time;
    }

    /**
     * 花世界标题名称
     */
    public String getFlowerTitleName() {
        // Types "1" and "3" build the same quoted label from Name and differ only in the verb,
        // visited versus phoned. Every other type, null included, returns the stored title
        // unchanged, which can itself be null.
        if ("1".equals(type)) {
            String productName = TextUtils.isEmpty(Name) ? "" : Name;
            return "“" + productName + "”产品被访问";
        } else if ("3".equals(type)) {
            String productName = TextUtils.isEmpty(Name) ? "" : Name;
            return "“" + productName + "”产品被拨打电话";
        }
        return title;
    }

    /**
     * 花世界内容信息
     */
    public String getTalveToInfo() {
        //不同分类的游客内容不同
        //游客-内容：游客【时间】
        //个人会员-内容：【客户电话】【时间】
        //企业会员-内容：【企业地址】【企业名称】【时间】

        String visitorTime = DateTimeUtils.getCnShortTime(createDate);

        // The time is formatted before the branch, but an unknown or null visitor_type returns ""
        // and drops it. Type "1" shows a fixed label, "2" adds the mobile when present, and "3"
        // uses area and enterprise name.
        if ("1".equals(visitor_type)) {
            return "游客　" + visitorTime;
        } else if ("2".equals(visitor_type)) {
            return "个人会员" + (TextUtils.isEmpty(visitor_mobile) ? "" : "　" + visitor_mobile) + "　" + visitorTime;
        } else if ("3".equals(visitor_type)) {
            // This branch has no fixed label, so if both area and enterprise name are missing the
            // result begins with the full-width space before the time.
            return (TextUtils.isEmpty(visitor_area) ? "" : visitor_area) + (TextUtils.isEmpty(visitor_enterprise_name) ? "" : "　" + visitor_enterprise_name) + "　" + visitorTime;
        }
        return "";
    }


    /**
     * Returns false only when type is "2" and visitor_type is "1" or "2"; every other combination,
     * null codes included, returns true.
     */
    public boolean isHaveNext() {
        // type 为 2 时，游客和个人会员没有下一层
        if ("2".equals(type)) {
            if ("1".equals(visitor_type) || "2".equals(visitor_type)) {
                return false;
            }
        }
        return true;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTalveto_product_post_id() {
        return talveto_product_post_id;
    }

    public void setTalveto_product_post_id(String talveto_product_post_id) {
        this.talveto_product_post_id = talveto_product_post_id;
    }

    public String getTalveto_member() {
        return talveto_member;
    }

    public void setTalveto_member(String talveto_member) {
        this.talveto_member = talveto_member;
    }

    public String getPf_admin_product_id() {
        return pf_admin_product_id;
    }

    public void setPf_admin_product_id(String pf_admin_product_id) {
        this.pf_admin_product_id = pf_admin_product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getVisitor_mobile() {
        return visitor_mobile;
    }

    public void setVisitor_mobile(String visitor_mobile) {
        this.visitor_mobile = visitor_mobile;
    }

    public String getVisitor_area() {
        return visitor_area;
    }

    public void setVisitor_area(String visitor_area) {
        this.visitor_area = visitor_area;
    }

    public String getVisitor_flower() {
        return visitor_flower;
    }

    public void setVisitor_flower(String visitor_flower) {
        this.visitor_flower = visitor_flower;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVisitor_eid() {
        return visitor_eid;
    }

    public void setVisitor_eid(String visitor_eid) {
        this.visitor_eid = visitor_eid;
    }

    public String getVisitor_mid() {
        return visitor_mid;
    }

    public void setVisitor_mid(String visitor_mid) {
        this.visitor_mid = visitor_mid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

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

    public String getVisitor_type() {
        return visitor_type;
    }

    public void setVisitor_type(String visitor_type) {
        this.visitor_type = visitor_type;
    }

    public String getVisitor_enterprise_name() {
        return visitor_enterprise_name;
    }

    public void setVisitor_enterprise_name(String visitor_enterprise_name) {
        this.visitor_enterprise_name = visitor_enterprise_name;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getIsShowPapplog() {
        return isShowPapplog;
    }

    public void setIsShowPapplog(String isShowPapplog) {
        this.isShowPapplog = isShowPapplog;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSaleGroupId() {
        return saleGroupId;
    }

    public void setSaleGroupId(String saleGroupId) {
        this.saleGroupId = saleGroupId;
    }
}
