/*
 * Holds per-company feature switches as strings, where "1" means on and "0" off, tested with the
 * static isOpen helper. isOpenPurship does not read this bean's purship field. It reads the value
 * saved under key_open_PURSHIP in the user_info preferences, so it reflects whatever was last
 * stored there rather than any instance.
 */
package com.talveto.app.bean;

import com.talveto.app.utils.PreferencesUtil;

/**
 * Every switch is a nullable string set from outside. isOpen is not applied automatically; callers
 * pass a getter result in, e.g. isOpen(getAutosell()).
 */
public class ColumnManageBean {
    //1表示开启，0表示关闭

    private String purchaseorders;
    private String filialehouse;
    private String purship;//循环单
    private String autosell;
    private String financial;
    private String miniQyOrderManage;
    private String priorityShow;

    private String series_product;//成套装
    private String interval_price;//区间定价
    private String isPzMaill;
    private String showProjectCase; //是否显示项目案例管理

    public String getSeries_product() {
        return series_product;
    }

    public void setSeries_product(String series_product) {
        this.series_product = series_product;
    }

    public String getInterval_price() {
        return interval_price;
    }

    public void setInterval_price(String interval_price) {
        this.interval_price = interval_price;
    }

    public String getIsPzMaill() {
        return isPzMaill;
    }

    public void setIsPzMaill(String isPzMaill) {
        this.isPzMaill = isPzMaill;
    }

    public String getShowProjectCase() {
        return showProjectCase;
    }

    public void setShowProjectCase(String showProjectCase) {
        this.showProjectCase = showProjectCase;
    }

    public String getPurchaseorders() {
        return purchaseorders;
    }

    public void setPurchaseorders(String purchaseorders) {
        this.purchaseorders = purchaseorders;
    }

    public String getFilialehouse() {
        return filialehouse;
    }

    public void setFilialehouse(String filialehouse) {
        this.filialehouse = filialehouse;
    }

    public String getPurship() {
        return purship;
    }

    public void setPurship(String purship) {
        this.purship = purship;
    }

    public String getAutosell() {
        return autosell;
    }

    public void setAutosell(String autosell) {
        this.autosell = autosell;
    }

    public String getFinancial() {
        return financial;
    }

    public void setFinancial(String financial) {
        this.financial = financial;
    }

    public String getMiniQyOrderManage() {
        return miniQyOrderManage;
    }

    public void setMiniQyOrderManage(String miniQyOrderManage) {
        this.miniQyOrderManage = miniQyOrderManage;
    }

    public String getPriorityShow() {
        return priorityShow;
    }

    public void setPriorityShow(String priorityShow) {
        this.priorityShow = priorityShow;
    }


    /**
     * 1表示开启
     */
    public static boolean isOpen(String info){
        // Only the exact string "1" counts as on. null, "0", "true" and " 1" all return false, and
        // a null argument causes no exception.
        return "1".equals(info);
    }

    /**
     * 是否开启循环订单
     */
    public static boolean isOpenPurship() {
        // A missing preference falls back to "", which isOpen treats as closed.
        String purship = PreferencesUtil.getString("user_info", "key_open_PURSHIP", "");
        return isOpen(purship);
    }
}
