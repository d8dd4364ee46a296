package com.talveto.app.bean;

import java.util.List;

/**
 * An other income or expense record as saved. It is built on the client and sent as JSON, so the
 * field names are the request keys. img holds the stored picture paths.
 */
public class FinanceSaveBean {
    private String id;
    private String member;
    private String name;
    /**
     * price goes out as the string it holds, so its format is whatever the caller put in.
     */
    private String price;
    private String content;
    /**
     * Same codes as FinanceOtherDetailBean: "1" is income and "2" is expense. Any other value
     * reads back as expense through isFinanceIn.
     */
    private String type;  //1=收入 2=支出
    private String membercontactId;  //往来单位id
    private String warehouseId;  //仓库id
    /**
     * Holds stored paths only, the img values of FinanceOtherDetailBean.ImgBean, not the display
     * URLs in pics.
     */
    private List<String> img;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
