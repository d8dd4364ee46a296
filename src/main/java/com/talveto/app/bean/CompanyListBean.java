/*
 * Describes a company's branch structure. type says which list applies: "1" for sub-companies in
 * bcomlist, "2" for warehouses only in warehouselist, "3" for neither; mainCom holds the main
 * company entry. The class only stores values and does not enforce that the list matching type is
 * filled.
 */
package com.talveto.app.bean;

import java.util.List;

public class CompanyListBean {
    public static final String TYPE_HAVE_COMPANY = "1";//有子分公司
    public static final String TYPE_HAVE_WAREHOUSE = "2";//无子分公司,但有分仓
    public static final String TYPE_NONE = "3";//两个都没有

    /**
     * Compare against the TYPE_ constants; values other than these three get no handling here.
     */
    private String type;
    private CompanySimpleInfoBean mainCom;
    private List<CompanySimpleInfoBean> bcomlist;
    private List<WarehouseBean> warehouselist;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CompanySimpleInfoBean getMainCom() {
        return mainCom;
    }

    public void setMainCom(CompanySimpleInfoBean mainCom) {
        this.mainCom = mainCom;
    }

    public List<CompanySimpleInfoBean> getBcomlist() {
        return bcomlist;
    }

    public void setBcomlist(List<CompanySimpleInfoBean> bcomlist) {
        this.bcomlist = bcomlist;
    }

    public List<WarehouseBean> getWarehouselist() {
        return warehouselist;
    }

    public void setWarehouselist(List<WarehouseBean> warehouselist) {
        this.warehouselist = warehouselist;
    }
}
