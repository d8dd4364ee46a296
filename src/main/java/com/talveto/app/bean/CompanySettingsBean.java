/*
 * Holds company registration settings: the names, three levels of category codes with their
 * display names, region codes and names, the keyword and the registration type. Every String
 * getter except getName returns "" for a null or empty field, so callers can join or send those
 * values without null checks. comregist is a primitive int, so it reads 0 until set, which is
 * outside the documented 1, 2 and 3.
 */
package com.talveto.app.bean;

import android.text.TextUtils;

public class CompanySettingsBean {
    /*
    企业注册信息
	*name	否	名称
	*simpleName	否	简易名称
	*vType1	否	一级分类code
	*vType2	否	二级分类code
	*vType3	否	三级分类code
	*comregist	是	注册类型 1 中国大陆，2中国大陆特殊地区，3国外
	*province	否	省code
    *city		否	市code
    *keyword	否	关键词
     */
    private int comregist;
    /**
     * This is the only field whose getter passes null through unchanged.
     */
    private String name;
    private String simpleName;
    private String province;
    private String city;
    private String keyword;
    /**
     * vType1 to vType3 are separate fields from type1 to type3, and setting one group does not
     * update the other.
     */
    private String vType1;
    private String vType2;
    private String vType3;
    private String type1;
    private String type2;
    private String type3;
    /**
     * These display names sit beside the codes, but nothing here links a name to its code, so both
     * must be set together.
     */
    private String typeName1;
    private String typeName2;
    private String typeName3;
    private String cityName;
    private String provinceName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleName() {
        // TextUtils.isEmpty treats null and "" alike, so this getter never returns null.
        return TextUtils.isEmpty(simpleName) ? "" : simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getvType1() {
        return TextUtils.isEmpty(vType1) ? "" : vType1;
    }

    public void setvType1(String vType1) {
        this.vType1 = vType1;
    }

    public String getvType2() {
        return TextUtils.isEmpty(vType2) ? "" : vType2;
    }

    public void setvType2(String vType2) {
        this.vType2 = vType2;
    }

    public String getvType3() {
        return TextUtils.isEmpty(vType3) ? "" : vType3;
    }

    public void setvType3(String vType3) {
        this.vType3 = vType3;
    }

    /**
     * Returns 0 for a bean whose comregist was never set.
     */
    public int getComregist() {
        return comregist;
    }

    public void setComregist(int comregist) {
        this.comregist = comregist;
    }

    public String getProvince() {
        return TextUtils.isEmpty(province) ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getKeyword() {
        return TextUtils.isEmpty(keyword) ? "" : keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType1() {
        return TextUtils.isEmpty(type1) ? "" : type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return TextUtils.isEmpty(type2) ? "" : type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getType3() {
        return TextUtils.isEmpty(type3) ? "" : type3;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }

    public String getTypeName1() {
        return TextUtils.isEmpty(typeName1) ? "" : typeName1;
    }

    public void setTypeName1(String typeName1) {
        this.typeName1 = typeName1;
    }

    public String getTypeName2() {
        return TextUtils.isEmpty(typeName2) ? "" : typeName2;
    }

    public void setTypeName2(String typeName2) {
        this.typeName2 = typeName2;
    }

    public String getTypeName3() {
        return TextUtils.isEmpty(typeName3) ? "" : typeName3;
    }

    public void setTypeName3(String typeName3) {
        this.typeName3 = typeName3;
    }

    public String getCityName() {
        return TextUtils.isEmpty(cityName) ? "" : cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return TextUtils.isEmpty(provinceName) ? "" : provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
