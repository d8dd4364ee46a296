/*
 * Holds the URL configuration tree: an API root string plus UrlInfoBean entries for the app
 * version and the index news and BBS categories. A nested OtherUrlsBean, reached through versions,
 * groups the province, city, company-type, product-type and registration entries. Fields are only
 * set and read, with no defaults, so any entry not supplied stays null and callers must check
 * before use.
 */
package com.talveto.app.bean;

public class AppUrlsBean {

    private UrlInfoBean appVersion;
    /**
     * This is a plain string, while every other entry here is a UrlInfoBean.
     */
    private String APIRoot;
    private UrlInfoBean indexNewsCategory;
    private UrlInfoBean indexBBSCategory;
    /**
     * This is the entry point to the nested OtherUrlsBean group.
     */
    private OtherUrlsBean versions;



    public UrlInfoBean getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(UrlInfoBean appVersion) {
        this.appVersion = appVersion;
    }

    public String getAPIRoot() {
        return APIRoot;
    }

    public void setAPIRoot(String APIRoot) {
        this.APIRoot = APIRoot;
    }

    public UrlInfoBean getIndexNewsCategory() {
        return indexNewsCategory;
    }

    public void setIndexNewsCategory(UrlInfoBean indexNewsCategory) {
        this.indexNewsCategory = indexNewsCategory;
    }

    public UrlInfoBean getIndexBBSCategory() {
        return indexBBSCategory;
    }

    public void setIndexBBSCategory(UrlInfoBean indexBBSCategory) {
        this.indexBBSCategory = indexBBSCategory;
    }

    public OtherUrlsBean getVersions() {
        return versions;
    }

    public void setVersions(OtherUrlsBean versions) {
        this.versions = versions;
    }

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing AppUrlsBean, and
     * creating one directly needs an outer instance.
     */
    public class OtherUrlsBean {

        private UrlInfoBean province;
        private UrlInfoBean city;
        private UrlInfoBean companyType;
        private UrlInfoBean productType;
        private UrlInfoBean regNote;
        private UrlInfoBean regPotocol;

        public UrlInfoBean getRegNote() {
            return regNote;
        }

        public void setRegNote(UrlInfoBean regNote) {
            this.regNote = regNote;
        }

        public UrlInfoBean getRegPotocol() {
            return regPotocol;
        }

        public void setRegPotocol(UrlInfoBean regPotocol) {
            this.regPotocol = regPotocol;
        }

        public UrlInfoBean getProvince() {
            return province;
        }

        public void setProvince(UrlInfoBean province) {
            this.province = province;
        }

        public UrlInfoBean getCity() {
            return city;
        }

        public void setCity(UrlInfoBean city) {
            this.city = city;
        }

        public UrlInfoBean getCompanyType() {
            return companyType;
        }

        public void setCompanyType(UrlInfoBean companyType) {
            this.companyType = companyType;
        }

        public UrlInfoBean getProductType() {
            return productType;
        }

        public void setProductType(UrlInfoBean productType) {
            this.productType = productType;
        }

    }
}
