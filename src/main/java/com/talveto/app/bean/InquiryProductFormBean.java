/*
 * Holds one specification row of an inquiry product as plain string fields with getters and
 * setters: an id and name, a default value, two demand values with free text, two supply values, a
 * weight and an options flag.
 */
package com.talveto.app.bean;

public class InquiryProductFormBean {

    /**
     * id : 需求规格ID
     * name : 名称
     * defaultValue : 默认值
     */

    private String demandValue1;
    /**
     * demandValue1/demandValue2 and supplyValue1/supplyValue2 form parallel pairs; nothing
     * compares them or requires both halves to be set.
     */
    private String demandValue2;
    private String demandContent;
    private String supplyValue1;
    private String supplyValue2;
    private String id;
    private String name;
    private String defaultValue;
    /**
     * Kept as text, so any weighting arithmetic needs parsing by the caller.
     */
    private String weight;
    private boolean isHaveOptions = false;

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

    public String getDemandValue1() {
        return demandValue1;
    }

    public void setDemandValue1(String demandValue1) {
        this.demandValue1 = demandValue1;
    }

    public String getDemandValue2() {
        return demandValue2;
    }

    public void setDemandValue2(String demandValue2) {
        this.demandValue2 = demandValue2;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getSupplyValue1() {
        return supplyValue1;
    }

    public void setSupplyValue1(String supplyValue1) {
        this.supplyValue1 = supplyValue1;
    }

    public String getSupplyValue2() {
        return supplyValue2;
    }

    public void setSupplyValue2(String supplyValue2) {
        this.supplyValue2 = supplyValue2;
    }

    public String getDemandContent() {
        return demandContent;
    }

    public void setDemandContent(String demandContent) {
        this.demandContent = demandContent;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public boolean isHaveOptions() {
        return isHaveOptions;
    }

    /**
     * The field is isHaveOptions and the setter is setHaveOptions, so bean-style tools name the
     * property haveOptions; it stays false until set.
     */
    public void setHaveOptions(boolean haveOptions) {
        isHaveOptions = haveOptions;
    }
}
