/*
 * Stores a purchase attribute entry as a Serializable record, and provides static helpers that
 * turn a Gson JsonArray of attribute objects into JSON text. JsonArrayToString copies the name,
 * pp, dw, v1 and v2 of each element into a PpAttrBean and serializes the list.
 * setMemberObjectString builds a JSON array string of name and reply pairs: a price entry first,
 * then one entry for each named element, with its reply built by buildReply from v1, v2 and dw,
 * then a note entry. isEmpty is the shared test that treats null, "" and the text "null" alike.
 */
package com.talveto.app.bean;

import android.text.TextUtils;

import com.talveto.app.utils.Common;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PPAttr implements Serializable{

	private long _mId;
	private String mImages; // 图片
	private String mServerImg; // 图片
	private int mParentId;
	private String mParentName;
	private int mProNameId;
	private String mTitle; // 標題
	private String mCompany; // 公司
	private String mProductName; // 品名
	private String mParentClass; // 細項
	private String mProductClass; // 填入值
	/**
	 * Stored as an int here, while PpAttrBean keeps its type as a String.
	 */
	private int mType; // 類型：0=單選、1=多選
	private String mCtrl; // 控制不同功能
	private String mReply; // 選項列表 v1-v2(dw),v1-v2,v1-v2
	private String mName; // 品名
	private String mV1; // 收購等超過價格(1K,10K等)
	private String mV2; // 收購等超過價格(1K,10K等)
	private String mPP; // 收購等超過價格(1K,10K等)
	private String mDw; // 價格單位
	private String mPrice; // 收購等超過價格(1K,10K等)
	private String mContact; // 聯絡人
	private String mPhone; // 電話
	private String mContent; // 收購備註
	private String mDate; // 收購截止日
	private String mJsonObject; // 收購Json物件
	/**
	 * A live Gson array held beside the string forms mJsonObject and mObjectString; nothing here
	 * keeps them in sync.
	 */
	private JsonArray mPPAttrArray; // 收購JsonArray物件
	private String mObjectString;
	/**
	 * Starts unchecked for every new instance.
	 */
	private boolean mChecked = false;
	
	public PPAttr() {}	
	
	public void setId(long id) {
		this._mId = id;
	}

	public long getId() {
		return this._mId;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return this.mTitle;
	}

	public void setImages(String images) {
		this.mImages = images;
	}

	public String getImages() {
		return this.mImages;
	}

	public void setServerImg(String serverImg) {
		this.mServerImg = serverImg;
	}

	public String getServerImg() {
		return this.mServerImg;
	}

	public void setParentId(int parentId) {
		this.mParentId = parentId;
	}

	public int getParentId() {
		return this.mParentId;
	}

	public void setParentName(String parentName) {
		this.mParentName = parentName;
	}

	public String getParentName() {
		return this.mParentName;
	}

	public void setProNameId(int proNameId) {
		this.mProNameId = proNameId;
	}

	public int getProNameId() {
		return this.mProNameId;
	}

	public void setCompany(String company) {
		this.mCompany = company;
	}

	public String getCompany() {
		return this.mCompany;
	}

	public void setProductName(String productName) {
		this.mProductName = productName;
	}

	public String getProductName() {
		return this.mProductName;
	}

	public void setParentClass(String parentClass) {
		this.mParentClass = parentClass;
	}

	public String getParentClass() {
		return this.mParentClass;
	}

	public void setProductClass(String productClass) {
		this.mProductClass = productClass;
	}

	public String getProductClass() {
		return this.mProductClass;
	}

	public void setType(int type) {
		this.mType = type;
	}
	
	public int getType() {
		return this.mType;
	}

	public void setCtrl(String ctrl) {
		this.mCtrl = ctrl;
	}

	public String getCtrl() {
		return this.mCtrl;
	}

	public void setReply(String reply) {
		this.mReply = reply;
	}

	public String getReply() {
		return this.mReply;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return this.mName;
	}

	public void setV1(String value1) {
		this.mV1 = value1;
	}

	public String getV1() {
		return this.mV1;
	}

	public void setV2(String value2) {
		this.mV2 = value2;
	}

	public String getV2() {
		return this.mV2;
	}

	public void setPP(String pp) {
		this.mPP = pp;
	}

	public String getPP() {
		return this.mPP;
	}

	public void setDw(String dw) {
		this.mDw = dw;
	}

	public String getDw() {
		return this.mDw;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}

	public String getPrice() {
		return this.mPrice;
	}

	public void setContact(String contact) {
		this.mContact = contact;
	}

	public String getContact() {
		return this.mContact;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getPhone() {
		return this.mPhone;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getContent() {
		return this.mContent;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getDate() {
		return this.mDate;
	}

	public void setJsonObject(String jsonObject) {
		this.mJsonObject = jsonObject;
	}

	public String getJsonObject() {
		return this.mJsonObject;
	}	
	
	public void setPPAttrArray(JsonArray array) {
		this.mPPAttrArray = array;
	}

	public JsonArray getPPAttrArray() {
		return this.mPPAttrArray;
	}		

	public void setObjectString(String object) {
		this.mObjectString = object;
	}

	public String getObjectString() {
		return this.mObjectString;
	}		
	
	public void setChecked(boolean checked) {
		this.mChecked = checked;
	}

	public boolean getChecked() {
		return this.mChecked;
	}	
	
	/**
	 * Every element must be a JSON object, since getAsJsonObject throws IllegalStateException
	 * otherwise. type and ctrl are never set on the beans, and Gson leaves null fields out by
	 * default, so the output carries only name, pp, dw, v1 and v2. An empty array gives "[]".
	 */
	public static String JsonArrayToString(JsonArray jsonArray) {
		List<PpAttrBean> list = new ArrayList<>();
		Gson gson = new GsonBuilder().create();
		for (JsonElement element : jsonArray) {
			JsonObject jsonObject = element.getAsJsonObject();
			PpAttrBean ppAttrBean = new PpAttrBean();
			ppAttrBean.setName(Common.StringToAsString(jsonObject, "name"));
			ppAttrBean.setPp(Common.StringToAsString(jsonObject, "pp"));
			ppAttrBean.setDw(Common.StringToAsString(jsonObject, "dw"));
			ppAttrBean.setV1(Common.StringToAsString(jsonObject, "v1"));
			ppAttrBean.setV2(Common.StringToAsString(jsonObject, "v2"));
			list.add(ppAttrBean);
		}
		return gson.toJson(list, new TypeToken<List<PpAttrBean>>() {
		}.getType());
	}	
	
	/**
	 * Each element with a usable name adds {"name":…,"reply":…} followed by a comma, and elements
	 * whose name isEmpty rejects are skipped. The price entry and a comma come first; the note
	 * entry comes straight after the last item's comma. Example: one element with name "A", v1
	 * "1", v2 "2", dw "kg" makes the item text {"name":"A","reply":"1~2(kg)"}, and the result is
	 * "[" + price entry + "," + that item text + note entry + "]".
	 */
	public static String setMemberObjectString(JsonArray jsonArray, String price, String note) {
		String result = "";
		JsonObject jsonObject = new JsonObject();
		for (int i = 0; i < jsonArray.size(); i++) {
			jsonObject = jsonArray.get(i).getAsJsonObject();
			String name = Common.GsonJsonString(jsonObject, "name");
			if (!isEmpty(name)) {
				JsonObject object = new JsonObject();
				object.addProperty("name", name);
				String reply = buildReply(Common.GsonJsonString(jsonObject, "v1"),
						Common.GsonJsonString(jsonObject, "v2"),
						Common.GsonJsonString(jsonObject, "dw"));
				object.addProperty("reply", reply);
				result += object + ",";
			}
		}
		// The price entry is placed before the item entries and the note entry after them,
		// whatever the array holds; with no named elements, only the price and note entries are
		// joined.
		result = setJsonObjString("价格", price) + ","+ result + setJsonObjString("备注", note);
		String temp = "[" + result;
		temp += "]";	
		return temp;
	}

	/**
	 * Both values present gives "v1~v2". A missing v1 gives "" even when v2 is set. Only v1
	 * present gives "v1". The unit is appended in parentheses only to a non-empty result.
	 * Examples: v1 "10", v2 "", dw "元" gives "10(元)"; v1 "", v2 "5", dw "元" gives "".
	 */
	private static String buildReply(String value1, String value2, String dw) {
		String tepmName = "";
		if (!isEmpty(value1) && !isEmpty(value2))
			tepmName = String.format("%s~%s", value1, value2);
		else if (isEmpty(value1))
			tepmName = "";
		else
			tepmName = String.format("%s", value1);
		if (!isEmpty(tepmName) && !isEmpty(dw)) {
			tepmName = String.format("%s(%s)", tepmName, dw);
		}		
		return tepmName;
	}
	
	
	/**
	 * Builds one {"name":…,"reply":…} object. The trailing comma is passed to
	 * Common.subLastString, and the caller adds its own separators around the result.
	 */
	public static String setJsonObjString(String name, String reply) {
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("name", name);
		jsonObj.addProperty("reply", reply);
		return Common.subLastString(jsonObj + ",");
	}
	
	/**
	 * Besides null and "", the literal four-letter text "null" also counts as empty, so such
	 * values are treated as absent.
	 */
	public static boolean isEmpty(String text) {
		if (TextUtils.isEmpty(text) || text.equals("null"))
			return true;
		return false;
	}
	
}
