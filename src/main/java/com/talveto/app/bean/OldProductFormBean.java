/*
 * Holds the definition of one product form field: its id, name, value type, product class, option
 * text, and several mode and match flags. Every value is a String, including numeric flags such as
 * inputmode "1" and ismatch "0", so callers compare them as text.
 */
package com.talveto.app.bean;

public class OldProductFormBean {
    /**
     id:12
     name:油漆
     valueType:单值
     productClass:产品分类2
     value1:挂单台,槽车,移动小车,固定车
     datamode:商品
     inputmode:1
     ismatch:0
     matchmode:0
     */
    private String id;
    private String name;
    private String valueType;
    private String productClass;
    /**
     * In the sample above, value1 packs several options into one comma-separated string rather
     * than a list.
     */
    private String value1;
    /**
     * primarypro does not appear in the sample above, so it may be missing from some records and
     * read as null.
     */
    private String primarypro;
    private String datamode;
    private String inputmode;
    /**
     * ismatch and matchmode are textual flags such as "0"; an equals test against "0" differs from
     * a numeric test when the value is null or padded.
     */
    private String ismatch;
    private String matchmode;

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
}
