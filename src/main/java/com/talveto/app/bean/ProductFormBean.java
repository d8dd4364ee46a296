/*
 * Describes one form attribute of a product: its name, how its value is typed and entered, and the
 * entered values, with a subset of fields marked for Gson's expose-only mode. The mode and type
 * codes are defined as string constants, because the JSON carries them as strings.
 * isCommoneproperty tells the unit and quantity attributes apart from the others by comparing the
 * Chinese name against the NAME constants.
 */
package com.talveto.app.bean;

import com.google.gson.annotations.Expose;

public class ProductFormBean {

    /**
     * The same strings "1", "2" and "3" recur in different groups of constants, so a code only
     * makes sense next to its own group. Compare codes with equals, not ==.
     */
    public static final String DATA_MODE_TWO_VALUE = "1";//双区间
    public static final String DATA_MODE_ONE_VALUE = "2";//单区间

    public static final String INPUT_MODE_DECIMAL = "2";//小数
    public static final String INPUT_MODE_INTEGER = "1";//整数
    public static final String INPUT_MODE_SELECT = "3";//选择

    public static final String VALUE_TYPE_NUMBER = "2";//数字
    public static final String VALUE_TYPE_SELECT = "3";//下拉选择
    public static final String VALUE_TYPE_TEXT = "1";//文本

    /**
     * These names are matched against the name field. In this class only NAME_UNIT and NAME_NUMBER
     * are used, in isCommoneproperty.
     */
    public static final String NAME_PRODUCT_TYPE = "产品类型";
    public static final String NAME_NUMBER = "数量";
    public static final String NAME_UNIT = "单位";
    public static final String NAME_BOX_NUM = "装箱数量";

    /**
     * These three are static but not final, so assigning one changes it for every user in the
     * process.
     */
    public static int ARRAY_MAX_NUMBER = 10;
    public static int ARRAY_MIN_NUMBER = 1;
    public static float ARRAY_INCREMENTAL = 0.5f;

    @Expose
    private String id;
    @Expose
    private String name;
    private String valueType;
    private String productClass;
    @Expose
    private String value1;
    @Expose
    private String value2;
    /**
     * 是否为主属性
     */
    private String primarypro;
    private String datamode;
    private String inputmode;
    private String ismatch;
    private String matchmode;
    /**
     * 下拉选择的结果值
     */
    @Expose
    private String select_value;
    @Expose
    private String value;
    @Expose
    private String slideLimit;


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

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getPrimarypro() {
        return primarypro;
    }

    public void setPrimarypro(String primarypro) {
        this.primarypro = primarypro;
    }

    public String getDatamode() {
        return datamode;
    }

    public void setDatamode(String datamode) {
        this.datamode = datamode;
    }

    public String getInputmode() {
        return inputmode;
    }

    public void setInputmode(String inputmode) {
        this.inputmode = inputmode;
    }

    public String getIsmatch() {
        return ismatch;
    }

    public void setIsmatch(String ismatch) {
        this.ismatch = ismatch;
    }

    public String getMatchmode() {
        return matchmode;
    }

    public void setMatchmode(String matchmode) {
        this.matchmode = matchmode;
    }

    public String getSelect_value() {
        return select_value;
    }

    public void setSelect_value(String select_value) {
        this.select_value = select_value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSlideLimit() {
        return slideLimit;
    }

    public void setSlideLimit(String slideLimit) {
        this.slideLimit = slideLimit;
    }

    /**
     * 判断是否为通用属性
     */
    public boolean isCommoneproperty() {
        // The null check is required, because a switch on a null String throws
        // NullPointerException. Every name other than the unit and quantity labels, including
        // null, leaves flag false.
        boolean flag = false;
        if (name != null) {
            switch (name) {
                case NAME_UNIT:
                case NAME_NUMBER:
                    flag = true;
                    break;
                default:
                    break;
            }
        }
        return flag;
    }
}
