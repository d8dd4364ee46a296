/*
 * Holds one user's profile, approval status, VIP membership and feature flags, and LiteOrm maps it
 * to the UserInformation table with id as the primary key. Every member is a private field with a
 * plain getter and setter. No method validates, converts or derives anything, so values come back
 * exactly as they were set. Most fields are strings, so numeric codes such as confirm or VIPcase
 * are kept as text like "1", not as numbers.
 */
package com.talveto.app.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * The table name is given explicitly, so renaming the class leaves the stored table unchanged,
 * while changing this string points the bean at a different table.
 */
@Table("UserInformation")
public class UserInfoBean {
    /**
     * uid is a plain column separate from id; only id below is the key.
     */
    private String uid;
    /**
     * With BY_MYSELF the ORM does not generate the key, so id must be set before the bean is
     * saved, and two beans with the same id address the same row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;
    private String createDate;
    private String realname;
    private String applyId;

    /**
     * 请求上下线申请数量(-1:未申请、0:审核中、1:已通过、2:未通过,3:删除)
     */
    private String confirm;
    /**
     * 上下线审核结果返回上级处理结果(0待处理、1、通过2不通过)
     */
    private String confirmResult;
    /**
     * An int defaults to 0 when unset, unlike the String fields, which default to null, so a bean
     * built without data reads 0 here rather than an absent value.
     */
    private int confirmRead;
    /**
     * 判断条件(false)separate(true)
     */
    private String independentProcedure;
    /**
     * Also an int, so an unset value reads as 0, not null.
     */
    private int isHmjMallproducer;

    public int getConfirmRead() {
        return confirmRead;
    }

    public void setConfirmRead(int confirmRead) {
        this.confirmRead = confirmRead;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * These codes are stored in sex as text, so compare with equals, for example
     * "1".equals(getSex()) for male; a null sex matches neither code.
     */
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";
    /**
     * 性别
     */
    private String sex;
    /**
     * 电话
     */
    private String telephone;
    /**
     * 其他办公电话
     */
    private String resMobile;
    /**
     * 公司名
     */
    private String companyName;
    /**
     * 头像
     */
    private String avatarUrl;
    /**
     * 移动电话
     */
    private String mobilePhoneNum;
    /**
     * 公司id
     */
    private String companyId;
    /**
     * qq号
     */
    private String qq;
    /**
     * 是否管理 1 为管理 0 为否
     */
    private String isManage;
    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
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


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getResMobile() {
        return resMobile;
    }

    public void setResMobile(String resMobile) {
        this.resMobile = resMobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobilePhoneNum() {
        return mobilePhoneNum;
    }

    public void setMobilePhoneNum(String mobilePhoneNum) {
        this.mobilePhoneNum = mobilePhoneNum;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getIsManage() {
        return isManage;
    }

    public void setIsManage(String isManage) {
        this.isManage = isManage;
    }

    /**
     * Reads otherConfirmResult, which is declared further down; field order in the class does not
     * affect this access.
     */
    public String getOtherConfirmResult() {
        return otherConfirmResult;
    }

    public void setOtherConfirmResult(String otherConfirmResult) {
        this.otherConfirmResult = otherConfirmResult;
    }

    private String otherConfirmResult;

    private String memberId;

    private String nickName;

    private String simpleName;

    /**
     * The VIP dates and times are kept as raw strings; nothing here parses them or checks their
     * format or order.
     */
    private String VIPbeginTime;
    private String VIPvalidTime;
    private String VIPendTime;
    /**
     * 0:VIP已到期1：VIP未开通2：VIP即将到期3：VIP已开通
     */
    private String VIPcase;
    private String memberLevel;
    private String memberLevelName;
    private String VIPpastTime;
    private String IMstatus;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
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

    public String getVIPendTime() {
        return VIPendTime;
    }

    public void setVIPendTime(String VIPendTime) {
        this.VIPendTime = VIPendTime;
    }

    public String getVIPcase() {
        return VIPcase;
    }

    public void setVIPcase(String VIPcase) {
        this.VIPcase = VIPcase;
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

    public String getVIPpastTime() {
        return VIPpastTime;
    }

    public void setVIPpastTime(String VIPpastTime) {
        this.VIPpastTime = VIPpastTime;
    }

    public String getIMstatus() {
        return IMstatus;
    }

    public void setIMstatus(String IMstatus) {
        this.IMstatus = IMstatus;
    }

    public String getIndependentProcedure() {
        return independentProcedure;
    }

    public void setIndependentProcedure(String independentProcedure) {
        this.independentProcedure = independentProcedure;
    }

    public String getFlowerWxApp() {
        return flowerWxApp;
    }

    public void setFlowerWxApp(String flowerWxApp) {
        this.flowerWxApp = flowerWxApp;
    }

    /**
     * 花卉汇小程序
     */
    private String flowerWxApp;
    /**
     * 花盆生产商
     */
    private String pot_producer;
    /**
     * A count held as a string, so callers must parse it to do arithmetic, and null means it was
     * never set.
     */
    private String WxAppUserCount;
    private String showMiniQyOrder;

    public String getPot_producer() {
        return pot_producer;
    }

    public void setPot_producer(String pot_producer) {
        this.pot_producer = pot_producer;
    }

    public String getWxAppUserCount() {
        return WxAppUserCount;
    }

    /**
     * The parameter differs from the field only in case, so no this qualifier is needed; naming
     * the parameter WxAppUserCount would make the line assign the parameter to itself.
     */
    public void setWxAppUserCount(String wxAppUserCount) {
        WxAppUserCount = wxAppUserCount;
    }

    public String getShowMiniQyOrder() {
        return showMiniQyOrder;
    }

    public void setShowMiniQyOrder(String showMiniQyOrder) {
        this.showMiniQyOrder = showMiniQyOrder;
    }

    /**
     * Initialized to false, which is also the Java default; it is the only boolean field, and its
     * getter uses the is prefix.
     */
    private boolean auditing=false;

    public boolean isAuditing() {
        return auditing;
    }

    public void setAuditing(boolean auditing) {
        this.auditing = auditing;
    }

    public int getIsHmjMallproducer() {
        return isHmjMallproducer;
    }

    public void setIsHmjMallproducer(int isHmjMallproducer) {
        this.isHmjMallproducer = isHmjMallproducer;
    }
}
