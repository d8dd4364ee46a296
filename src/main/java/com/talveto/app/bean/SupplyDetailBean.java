/*
 * Holds one supply listing as string fields with plain get/set pairs and no other logic. Every
 * value, including those the field notes mark as int, tinyint, timestamp or datetime, is stored
 * and returned as the text given, never parsed or checked. Callers must convert numbers, flags and
 * dates themselves.
 */
package com.talveto.app.bean;

/**
 * 花卉苗木技术供应详情
 *
 */
public class SupplyDetailBean {
	private String id;
	private String cityId;
	private String provinceId;
	/**
	 * The accessors are getWLevel and setWLevel; JavaBeans introspection keeps two leading
	 * capitals, so it derives the property name "WLevel" from them while the field is named
	 * wLevel. Field-based and accessor-based mapping therefore see different names.
	 */
	private String wLevel;// 1普通，2推荐
	private String title;// varchar 标题
	private String productClass;// varchar 类别
	/**
	 * Two unit prices are held side by side as text; nothing here relates, orders or compares
	 * them.
	 */
	private String price1;// varchar 单价1
	private String price2;// varchar 单价2
	private String amount;// varchar 数量
	private String property;// varchar 属性
	/**
	 * Compared as text: "0" marks no image per the note, and null matches no value.
	 */
	private String thumb;// varchar 是否有图 0 无图
	private String member;// 会员Id
	private String validated;// tinyint 是否审核
	private String createDate;// timestamp 创建日期
	private String updateDate;// datetime 更新日期
	private String wContent;// text
	/**
	 * The default of 0 in the note does not apply here; the field stays null until setViewNum is
	 * called.
	 */
	private String viewNum;// int 点击数 默认值 0
	private String recordAuthor;// 记录作者
	private String updateAuthor;// 更新作者
	/**
	 * iPhone, iContact, iQQ, iTel, iFax and wContent use the same accessor pattern as wLevel, e.g.
	 * getIPhone yields the bean property "IPhone" rather than "iPhone".
	 */
	private String iPhone;// varchar 手机
	private String iContact;// varchar 联系人
	private String iQQ;// varchar QQ
	/**
	 * Kept as a plain string; no address format is enforced.
	 */
	private String clientIp;// 客户端IP
	private String webPage;// varchar 网址
	private String iTel;// varchar 电话
	private String iFax;// varchar 传真
	/**
	 * Holds "0" or "1" per the note, but as text, so other strings or null pass through unchecked.
	 */
	private String noticeYn;// int 是否已通知 0未通知 1已通知
	private String infoId;// 企业ID
	private String adminId;// 审核人ID
	private String releaseUnit;// 发布单位
	private String seedlingArea;// 苗木面积

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getWLevel() {
		return wLevel;
	}

	public void setWLevel(String wLevel) {
		this.wLevel = wLevel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProductClass() {
		return productClass;
	}

	public void setProductClass(String productClass) {
		this.productClass = productClass;
	}

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getValidated() {
		return validated;
	}

	public void setValidated(String validated) {
		this.validated = validated;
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

	public String getWContent() {
		return wContent;
	}

	public void setWContent(String wContent) {
		this.wContent = wContent;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getRecordAuthor() {
		return recordAuthor;
	}

	public void setRecordAuthor(String recordAuthor) {
		this.recordAuthor = recordAuthor;
	}

	public String getUpdateAuthor() {
		return updateAuthor;
	}

	public void setUpdateAuthor(String updateAuthor) {
		this.updateAuthor = updateAuthor;
	}

	public String getIPhone() {
		return iPhone;
	}

	public void setIPhone(String iPhone) {
		this.iPhone = iPhone;
	}

	public String getIContact() {
		return iContact;
	}

	public void setIContact(String iContact) {
		this.iContact = iContact;
	}

	public String getIQQ() {
		return iQQ;
	}

	public void setIQQ(String iQQ) {
		this.iQQ = iQQ;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getWebPage() {
		return webPage;
	}

	public void setWebPage(String webPage) {
		this.webPage = webPage;
	}

	public String getITel() {
		return iTel;
	}

	public void setITel(String iTel) {
		this.iTel = iTel;
	}

	public String getIFax() {
		return iFax;
	}

	public void setIFax(String iFax) {
		this.iFax = iFax;
	}

	public String getNoticeYn() {
		return noticeYn;
	}

	public void setNoticeYn(String noticeYn) {
		this.noticeYn = noticeYn;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getReleaseUnit() {
		return releaseUnit;
	}

	public void setReleaseUnit(String releaseUnit) {
		this.releaseUnit = releaseUnit;
	}

	public String getSeedlingArea() {
		return seedlingArea;
	}

	public void setSeedlingArea(String seedlingArea) {
		this.seedlingArea = seedlingArea;
	}

}
