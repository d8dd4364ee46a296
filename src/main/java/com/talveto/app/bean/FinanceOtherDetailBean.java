package com.talveto.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One other income or expense record. It is passed between screens as a JSON string, not a
 * Parcelable. type is "1" for income and "2" for expense, as in FinanceSaveBean.
 */
public class FinanceOtherDetailBean {
    private String id;
    private String name;
    /**
     * price stays a string; parse it before summing incomes against expenses.
     */
    private String price;
    private String content;
    /**
     * Compared against the exact string "1", so " 1" or "01" would count as expense.
     */
    private String type;  //1=收入 2=支出
    private String createDate;
    private String realname;
    private String membercontactId;  //往来单位id
    private String warehouseId;  //仓库id
    /**
     * Starts as an empty list, unlike the other list beans, so getImg returns non-null unless
     * setImg is given null.
     */
    private List<ImgBean> img = new ArrayList<>();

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

    public List<ImgBean> getImg() {
        return img;
    }

    public void setImg(List<ImgBean> img) {
        this.img = img;
    }

    /**
     * Only type "1" is income. Null or any other value counts as expense.
     */
    public boolean isFinanceIn() {
        // Comparing from the literal side means a null type gives false instead of throwing.
        return "1".equals(type);
    }

    /**
     * One picture of the record: img is the stored path, pics the full URL to show.
     */
    public static class ImgBean {
        /**
         * When saving, this img value is what goes into FinanceSaveBean's list of stored paths,
         * not pics.
         */
        private String img;
        private String pics;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPics() {
            return pics;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }
    }
}
