/*
 * Maps the enterprise page response into nested holders. EnterpriseDetailBean wraps one
 * ResultEntity, which holds the InfoEntity contact card, the product total and the list of
 * ProductsEntity rows. None of these classes parses or checks anything, so a key missing from the
 * response leaves its field null, and the int isBox stays 0. A reader goes from result to info or
 * data and must null-check at each step.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * The raw (not wrapped) response of getEnterpriseInfo and getEnterpriseProduct, in GsonFormat style
 * like InquiryPriceMarkBean. The error and msg keys beside result are not read, so they are left
 * out.
 */
public class EnterpriseDetailBean {
    /**
     * Null when the response has no result key; then neither info nor data can be reached.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * total is the number of products, sent as a string.
     */
    public static class ResultEntity {
        private InfoEntity info;
        /**
         * As a string, total must be converted before it can be compared with data.size();
         * Integer.parseInt throws on "" or null.
         */
        private String total;
        /**
         * Plain products and sale groups can arrive in this one list; each row's saleGroupId tells
         * them apart.
         */
        private List<ProductsEntity> data;

        public InfoEntity getInfo() {
            return info;
        }

        public void setInfo(InfoEntity info) {
            this.info = info;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<ProductsEntity> getData() {
            return data;
        }

        public void setData(List<ProductsEntity> data) {
            this.data = data;
        }

        /**
         * The enterprise's contact card and introduction. descript is HTML and may be the
         * literal text "null". memberLevel is the level name; IMstatus is the IM flag.
         */
        public static class InfoEntity {
            private String name;
            private String member;  //企业会员id
            private String contact;
            /**
             * contactTel, contactMobile and tel are three separate values, none derived from
             * another, so a screen that dials one must choose it and handle empties itself.
             */
            private String contactTel;
            private String contactMobile;
            private String tel;
            private String contactEmail;
            private String contactQQ;
            private String zip;
            private String address;
            private String web;
            /**
             * lat and lng are strings; Double.parseDouble throws on empty or non-numeric text, so
             * check them before building a map position.
             */
            private String lat;
            private String lng;
            /**
             * Because "null" arrives as real text, a plain null check lets it through; compare
             * with "null" as well before rendering.
             */
            private String descript;
            private String memberLevel;
            private String IMstatus;
            /**
             * videoUrl is the clip and videoImg its cover image, the same pairing CaseVideo uses.
             */
            private String videoUrl;
            private String videoImg;
            /**
             * Plain URL strings, unlike the ImagePictureBean objects in CompanyInfoBean, so each
             * entry is used directly.
             */
            private List<String> enterpriseImage;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMember() {
                return member;
            }

            public void setMember(String member) {
                this.member = member;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getContactTel() {
                return contactTel;
            }

            public void setContactTel(String contactTel) {
                this.contactTel = contactTel;
            }

            public String getContactMobile() {
                return contactMobile;
            }

            public void setContactMobile(String contactMobile) {
                this.contactMobile = contactMobile;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getContactEmail() {
                return contactEmail;
            }

            public void setContactEmail(String contactEmail) {
                this.contactEmail = contactEmail;
            }

            public String getContactQQ() {
                return contactQQ;
            }

            public void setContactQQ(String contactQQ) {
                this.contactQQ = contactQQ;
            }

            public String getZip() {
                return zip;
            }

            public void setZip(String zip) {
                this.zip = zip;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getWeb() {
                return web;
            }

            public void setWeb(String web) {
                this.web = web;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getDescript() {
                return descript;
            }

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public String getMemberLevel() {
                return memberLevel;
            }

            public void setMemberLevel(String memberLevel) {
                this.memberLevel = memberLevel;
            }

            public String getIMstatus() {
                return IMstatus;
            }

            public void setIMstatus(String IMstatus) {
                this.IMstatus = IMstatus;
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

            public List<String> getEnterpriseImage() {
                return enterpriseImage;
            }

            public void setEnterpriseImage(List<String> enterpriseImage) {
                this.enterpriseImage = enterpriseImage;
            }
        }

        /**
         * One product or sale group shown on the enterprise page. A non-empty saleGroupId marks
         * a sale group; isBox is 1 when the group is priced per box. PPAttrDescription is the
         * attribute text shown under the name.
         */
        public static class ProductsEntity {
            private String id;
            /**
             * Test with TextUtils.isEmpty, which treats null and "" alike, not with a null check
             * alone: a plain product may send an empty string.
             */
            private String saleGroupId;  //营销组id
            private String productName;
            private String groupName;
            /**
             * All price fields are strings, so the text shown is exactly what the server sent, and
             * any numeric comparison needs parsing first.
             */
            private String price;
            private String price2;
            private String maxPrice;
            /**
             * A primitive int, so a missing key reads as 0, the same as not priced per box.
             */
            private int isBox;
            /**
             * boxPrice and maxBoxPrice are the box figures used when isBox is 1.
             */
            private String boxPrice;
            private String maxBoxPrice;
            /**
             * A single string, not a list like enterpriseImage.
             */
            private String images;
            private String videoImg;  //短视频封面
            /**
             * The capitalised PP prefix carries into the accessors, getPPAttrDescription and
             * setPPAttrDescription.
             */
            private String PPAttrDescription;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSaleGroupId() {
                return saleGroupId;
            }

            public void setSaleGroupId(String saleGroupId) {
                this.saleGroupId = saleGroupId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPrice2() {
                return price2;
            }

            public void setPrice2(String price2) {
                this.price2 = price2;
            }

            public String getMaxPrice() {
                return maxPrice;
            }

            public void setMaxPrice(String maxPrice) {
                this.maxPrice = maxPrice;
            }

            /**
             * Returns a primitive, so callers compare it with 1 and never need a null check.
             */
            public int getIsBox() {
                return isBox;
            }

            public void setIsBox(int isBox) {
                this.isBox = isBox;
            }

            public String getBoxPrice() {
                return boxPrice;
            }

            public void setBoxPrice(String boxPrice) {
                this.boxPrice = boxPrice;
            }

            public String getMaxBoxPrice() {
                return maxBoxPrice;
            }

            public void setMaxBoxPrice(String maxBoxPrice) {
                this.maxBoxPrice = maxBoxPrice;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public void setVideoImg(String videoImg) {
                this.videoImg = videoImg;
            }

            public String getPPAttrDescription() {
                return PPAttrDescription;
            }

            public void setPPAttrDescription(String PPAttrDescription) {
                this.PPAttrDescription = PPAttrDescription;
            }
        }
    }
}
