/*
 * Carries one stock entry as strings and turns its numeric codes into display text. getSaleType
 * maps deliveryType to a label, also reading orderType for code "1" and asking isHSBPurshipIn,
 * which reads stockType, for code "7"; isPurshipOutSale then tests one of those labels. isHSBSale,
 * isFast and getSex each read one or a few fields the same way. Every check puts the literal
 * first, so a null field falls to the false or default branch instead of throwing.
 */
package com.talveto.app.bean;

import android.text.TextUtils;

/**
 * Setters only store values and nothing is validated, so each derived answer changes as soon as a
 * field it reads is set.
 */
public class ProductStockBean {
	private String orderType;// 订单类型，appcg：花商宝平台；shop：花满家平台
	private String id;
	private String member;
	private String membercontactId;
	private String warehouseId;
	/**
	 * Paired with stockType per the note on setStockType; no method here reads it.
	 */
	private String type;
	/**
	 * Read by isHSBPurshipIn (as "1") and isHSBSale (as "2"), so this one value decides both the
	 * code-7 label and the sale check.
	 */
	private String stockType;
	/**
	 * Code read by getSaleType and both isHSB checks; any value outside "1" to "9", null included,
	 * ends in the "other" label.
	 */
	private String deliveryType;
	private String object;
	/**
	 * Counts and price are kept as text; nothing here does arithmetic on them, so callers must
	 * parse them.
	 */
	private String productCount;
	private String quantityCount;
	private String totalPrice;
	private String explain;
	/**
	 * Only "0" makes isFast true; null or any other value gives false.
	 */
	private String takeProductWay;
	/**
	 * isHSBSale needs this to be non-empty in addition to its two codes.
	 */
	private String consignee;// 收件人
	private String consigneeAdds;// 收件地址
	private String consigneeTel;// 收件电话
	private String takeFlowerShop;
	private String takeFlowerShopWay;
	private String takeFlowerShopId;
	private String freight;
	private String recordAuthor;
	private String recordTime;
	private String updateTime;

	private String realname;
	private String membercontact;
	private String whName;
	private String pf_orderId;
	private String pf_orderMan;
	/**
	 * Decoded by getSex: "1" and "0" have labels, and everything else reads as unknown.
	 */
	private String pf_orderSex;
	private String pf_orderMobile;

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getMembercontactId() {
		return membercontactId;
	}

	public void setMembercontactId(String membercontactId) {
		this.membercontactId = membercontactId;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStockType() {
		return stockType;
	}

	/**
	 *
	 * @param stockType 跟type走，purshipIn采购入库是1，代销入库是2；saleOut销售出库是1，代销返还是2
	 */
	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getQuantityCount() {
		return quantityCount;
	}

	public void setQuantityCount(String quantityCount) {
		this.quantityCount = quantityCount;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getTakeProductWay() {
		return takeProductWay;
	}

	public void setTakeProductWay(String takeProductWay) {
		this.takeProductWay = takeProductWay;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsigneeAdds() {
		return consigneeAdds;
	}

	public void setConsigneeAdds(String consigneeAdds) {
		this.consigneeAdds = consigneeAdds;
	}

	public String getConsigneeTel() {
		return consigneeTel;
	}

	public void setConsigneeTel(String consigneeTel) {
		this.consigneeTel = consigneeTel;
	}

	public String getTakeFlowerShop() {
		return takeFlowerShop;
	}

	public void setTakeFlowerShop(String takeFlowerShop) {
		this.takeFlowerShop = takeFlowerShop;
	}

	public String getTakeFlowerShopId() {
		return takeFlowerShopId;
	}

	public void setTakeFlowerShopId(String takeFlowerShopId) {
		this.takeFlowerShopId = takeFlowerShopId;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getRecordAuthor() {
		return recordAuthor;
	}

	public void setRecordAuthor(String recordAuthor) {
		this.recordAuthor = recordAuthor;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMembercontact() {
		return membercontact;
	}

	public void setMembercontact(String membercontact) {
		this.membercontact = membercontact;
	}

	public String getWhName() {
		return whName;
	}

	public void setWhName(String whName) {
		this.whName = whName;
	}

	public String getPf_orderId() {
		return pf_orderId;
	}

	public void setPf_orderId(String pf_orderId) {
		this.pf_orderId = pf_orderId;
	}

	public String getPf_orderMan() {
		return pf_orderMan;
	}

	public void setPf_orderMan(String pf_orderMan) {
		this.pf_orderMan = pf_orderMan;
	}

	public String getPf_orderSex() {
		return pf_orderSex;
	}

	public void setPf_orderSex(String pf_orderSex) {
		this.pf_orderSex = pf_orderSex;
	}

	public String getPf_orderMobile() {
		return pf_orderMobile;
	}

	public void setPf_orderMobile(String pf_orderMobile) {
		this.pf_orderMobile = pf_orderMobile;
	}

	public String getTakeFlowerShopWay() {
		return takeFlowerShopWay;
	}

	public void setTakeFlowerShopWay(String takeFlowerShopWay) {
		this.takeFlowerShopWay = takeFlowerShopWay;
	}

	/**
	 * 按 deliveryType 返回销售类型名称
	 */
	public String getSaleType() {
		// Worked case: deliveryType "1" with orderType "shop" gives the second platform label,
		// while the same code with orderType null gives the fallback sale label, the one
		// isPurshipOutSale tests for.
		if("1".equalsIgnoreCase(deliveryType)) {
			// Platform keys use equals, so "appcg" and "shop" are case-sensitive; the numeric
			// codes use equalsIgnoreCase, which makes no difference for digits.
			if("appcg".equals(orderType)) {
				return "花商宝平台售出";
			} else if("shop".equals(orderType)) {
				return "花满家平台售出";
			} else
			return "花卉世界网售出";
			} else if("2".equalsIgnoreCase(deliveryType)) {
			return "转化为其它产品";
		} else if("3".equalsIgnoreCase(deliveryType)) {
			return "赠送";
		} else if("4".equalsIgnoreCase(deliveryType)) {
			return "丢失";
		} else if("5".equalsIgnoreCase(deliveryType)) {
			return "损坏";
		} else if("6".equalsIgnoreCase(deliveryType)) {
			return "录入";
		} else if("7".equalsIgnoreCase(deliveryType)) {
			// Code "7" splits on stockType: "1" gives the shorter label, and any other stockType,
			// null included, gives the purchase label.
			if(isHSBPurshipIn()) return "花商宝";
			else return "花商宝购买";
		} else if("8".equalsIgnoreCase(deliveryType)) {
			return "自然报废";
		} else if("9".equalsIgnoreCase(deliveryType)) {
			// "9" and the final else return the same label, so an unknown or null code is shown as
			// "other".
			return "其他";
		} else return "其他";
	}

	// 是否是花商宝采购入库
	public boolean isHSBPurshipIn() {
		// Both codes must match, e.g. deliveryType "7" with stockType "2" gives false.
		return "7".equalsIgnoreCase(deliveryType) && "1".equalsIgnoreCase(stockType);
	}

	public boolean isHSBSale() {
		// TextUtils.isEmpty treats null and "" alike, so a blank consignee makes this false even
		// when both codes match; deliveryType "1", stockType "2" and consignee "A" give true.
		return "1".equalsIgnoreCase(deliveryType) && "2".equalsIgnoreCase(stockType) && !TextUtils.isEmpty(consignee);
	}

	// 是否是产品销售出库
	public boolean isPurshipOutSale() {
		// Compares against the label getSaleType gives a sale entered here (code "1" with no
		// platform); any change to those labels must keep this in step.
		if(getSaleType().equalsIgnoreCase("花卉世界网售出")) return true;
		else return false;
	}

	// 是否快送（takeProductWay 为 0）
	public boolean isFast() {
		if("0".equalsIgnoreCase(takeProductWay)){
			return true;
		} else return false;
	}

	// 性别
	public String getSex() {
		// "1" gives the male label and "0" the female one; "2", null or any other value gives
		// unknown.
		if("1".equalsIgnoreCase(pf_orderSex)){
			return "男";
		} else if("0".equalsIgnoreCase(pf_orderSex)){
			return "女";
		} else return "未知";
	}
}
