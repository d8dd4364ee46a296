/*
 * Maps the JSON for one product's full detail, which Gson fills by reflection. Flags, prices and
 * amounts are kept as raw strings; isFlowerProduct is the only method here that reads a flag.
 * @Expose only has an effect when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. In that case the unannotated fields, including
 * intervalPrice, are skipped in both directions. getIntervalPriceString turns the intervalPrice
 * tiers into a single readable price line.
 */
package com.talveto.app.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailBean {

    /**
     * There is no setter for isHmjMallproducer, so within this class its value can only come from
     * deserialization.
     */
    public String getIsHmjMallproducer() {
        return isHmjMallproducer;
    }

    public String getReverse_express_product() {
        return reverse_express_product;
    }

    public void setReverse_express_product(String reverse_express_product) {
        this.reverse_express_product = reverse_express_product;
    }

    public String getIs_express_product() {
        return is_express_product;
    }

    public void setIs_express_product(String is_express_product) {
        this.is_express_product = is_express_product;
    }

    public String getExpress_price() {
        return express_price;
    }

    public void setExpress_price(String express_price) {
        this.express_price = express_price;
    }

    public String getSeries_product_setting() {
        return series_product_setting;
    }

    public void setSeries_product_setting(String series_product_setting) {
        this.series_product_setting = series_product_setting;
    }

    public String getInterval_price_setting() {
        return interval_price_setting;
    }

    public void setInterval_price_setting(String interval_price_setting) {
        this.interval_price_setting = interval_price_setting;
    }

    public List<ProductDescBean> getDescription_obj() {
        return description_obj;
    }

    public void setDescription_obj(List<ProductDescBean> description_obj) {
        this.description_obj = description_obj;
    }

    /**
     * These flag fields are plain strings that this class never interprets; callers decide which
     * values count as on.
     */
    private String reverse_express_product;//是否是逆向快速单品
    private String is_express_product;//是否为快速单品
    private String express_price;//快速渠道运输价格
    private String series_product_setting;//是否开启系列商品配置
    private String interval_price_setting;//是否启用区间价
    private List<ProductDescBean> description_obj;//描述集合
    private String isHmjMallproducer;//是否是商超商品
    private String appShow;
    private String appcgShow;
    private String shopShow;
    @SerializedName("groupName")
    private String groupName;
    @Expose
    private String saleGroupId;

    @Expose
    private String id;
    @Expose
    private String product_name;
    @Expose
    private String product_price;
    @Expose
    private String amount;
    @Expose
    private String unit;
    @Expose
    private String company_id;
    @Expose
    private String warehouse_id;
    /**
     * saleProductGroupInfo and productSaleGroup share an element type but come from different JSON
     * keys. They are separate lists, and filling one does not fill the other.
     */
    @Expose
    @SerializedName("saleProductGroupInfo")
    private List<EditSaleProductGroupInfo> saleProductGroupInfo;
    @Expose
    private String is_public_price;
    @Expose
    private String description;
    @Expose
    private String is_recommend;
    @Expose
    private List<ProductFormBean> product_form;
    @Expose
    private List<ImagePictureBean> imgs;
    @Expose
    private String productClass;
    @Expose
    private String productPostGroup;
    @Expose
    private String product_post_group_name;
    @Expose
    private String boxPrice;
    @Expose
    private String isBox;
    @Expose
    private String videoUrl;
    @Expose
    private String videoImg;
    @Expose
    private String isFlower;
    private String company_name;
    private String warehouse_name;
    private String group_id;
    private String group_name;
    private String productGroup;
    private String updateDate;
    private String pet;
    private String isMallproducer;
    private String firstClassName;
    private String secondClassName;
    @Expose
    private String parentClass;
    @Expose
    private List<ProductCustomAttrBean> product_ppattr;
    @Expose
    private String explain;

    @Expose
    @SerializedName("productSaleGroup")
    private List<EditSaleProductGroupInfo> productSaleGroup;
    @SerializedName("intervalPrice")
    private List<EditProductPriceBean> intervalPrice;

    public String getAppShow() {
        return appShow;
    }

    public void setAppShow(String appShow) {
        this.appShow = appShow;
    }

    public String getAppcgShow() {
        return appcgShow;
    }

    public void setAppcgShow(String appcgShow) {
        this.appcgShow = appcgShow;
    }

    public String getShopShow() {
        return shopShow;
    }

    public void setShopShow(String shopShow) {
        this.shopShow = shopShow;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSaleGroupId() {
        return saleGroupId;
    }

    public void setSaleGroupId(String saleGroupId) {
        this.saleGroupId = saleGroupId;
    }

    public List<EditSaleProductGroupInfo> getSaleProductGroupInfo() {
        return saleProductGroupInfo;
    }

    public void setSaleProductGroupInfo(List<EditSaleProductGroupInfo> saleProductGroupInfo) {
        this.saleProductGroupInfo = saleProductGroupInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getIs_public_price() {
        return is_public_price;
    }

    public void setIs_public_price(String is_public_price) {
        this.is_public_price = is_public_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public List<ProductFormBean> getProduct_form() {
        return product_form;
    }

    public void setProduct_form(List<ProductFormBean> product_form) {
        this.product_form = product_form;
    }

    public List<ImagePictureBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImagePictureBean> imgs) {
        this.imgs = imgs;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public String getParentClass() {
        return parentClass;
    }

    public void setParentClass(String parentClass) {
        this.parentClass = parentClass;
    }

    public String getProductPostGroup() {
        return productPostGroup;
    }

    public void setProductPostGroup(String productPostGroup) {
        this.productPostGroup = productPostGroup;
    }

    public String getProduct_post_group_name() {
        return product_post_group_name;
    }

    public void setProduct_post_group_name(String product_post_group_name) {
        this.product_post_group_name = product_post_group_name;
    }

    public String getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(String boxPrice) {
        this.boxPrice = boxPrice;
    }

    public String getIsBox() {
        return isBox;
    }

    public void setIsBox(String isBox) {
        this.isBox = isBox;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getPet() {
        return pet;
    }

    public void setPet(String pet) {
        this.pet = pet;
    }

    public String getIsMallproducer() {
        return isMallproducer;
    }

    public void setIsMallproducer(String isMallproducer) {
        this.isMallproducer = isMallproducer;
    }

    public String getFirstClassName() {
        return firstClassName;
    }

    public void setFirstClassName(String firstClassName) {
        this.firstClassName = firstClassName;
    }

    public String getSecondClassName() {
        return secondClassName;
    }

    public void setSecondClassName(String secondClassName) {
        this.secondClassName = secondClassName;
    }

    public String getIsFlower() {
        return isFlower;
    }

    public void setIsFlower(String isFlower) {
        this.isFlower = isFlower;
    }

    public List<ProductCustomAttrBean> getProduct_ppattr() {
        return product_ppattr;
    }

    public void setProduct_ppattr(List<ProductCustomAttrBean> product_ppattr) {
        this.product_ppattr = product_ppattr;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * The constant-first equals means a null isFlower gives false instead of throwing. Any value
     * other than exactly "1" also gives false.
     */
    public boolean isFlowerProduct() {
        return "1".equals(isFlower);
    }

    public List<EditSaleProductGroupInfo> getProductSaleGroup() {
        return productSaleGroup;
    }

    public void setProductSaleGroup(List<EditSaleProductGroupInfo> productSaleGroup) {
        this.productSaleGroup = productSaleGroup;
    }

    public List<EditProductPriceBean> getIntervalPrice() {
        return intervalPrice;
    }

    public void setIntervalPrice(List<EditProductPriceBean> intervalPrice) {
        this.intervalPrice = intervalPrice;
    }

    /**
     * Builds one entry per tier as min + unit + " ≤ " + price + "元". It appends " ＜ " + max + unit
     * only when a maximum is present, then joins the entries with ", ". Example with unit "kg":
     * tiers (10, 5, "50") and (50, 4, "0") give "10kg ≤ 5元 ＜ 50kg, 50kg ≤ 4元". A null minimum or
     * price is printed as the text "null" by string concatenation.
     */
    public String getIntervalPriceString(String unit) {
        // Without this, concatenating a null unit would insert the text "null" after every
        // quantity.
        if (unit == null) {
            unit = "";
        }
        // A missing or empty tier list gives an empty string rather than null, so callers can show
        // the result directly.
        if (intervalPrice == null || intervalPrice.size() == 0) {
            return "";
        }
        ArrayList<String> array = new ArrayList<String>() {
        };
        for (EditProductPriceBean bean : intervalPrice) {
            String item = bean.getMinQuantity() + unit + " ≤ " + bean.getPrice() + "元";
            // A maximum that is empty or exactly "0" is treated as having no upper bound, so only
            // the lower bound is shown for that tier.
            if (!TextUtils.isEmpty(bean.getMaxQuantity()) && !bean.getMaxQuantity().equals("0")) {
                item += " ＜ " + bean.getMaxQuantity() + unit;
            }
            array.add(item);
        }
        // TextUtils.join calls toString on each element and puts ", " only between entries, so a
        // single tier has no trailing separator.
        return TextUtils.join(", ", array);
    }
}
