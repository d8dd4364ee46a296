/*
 * Holds a four-level result tree made of plain mutable fields, with no logic of its own. The top
 * object carries error and msg strings and a list of ResultEntity groups. Each group holds
 * DataEntity items, and each item holds its own attribute list and a list of RefEntity entries.
 * Each RefEntity carries one RefInfoEntity and its own attribute list. Readers walk down by
 * getters (getResult, getData, getRef, getRef_info) and must check each step for null, since no
 * list or object is ever created here. Two separate PpAttrEntity classes with identical fields
 * exist, one per level, and they are not interchangeable types.
 */
package com.talveto.app.bean;

import java.util.List;

public class InquiryPriceMarkBean {

    /**
     * error and msg are only stored and returned; nothing here reads or interprets them, so any
     * success or failure check belongs to the caller.
     */
    private String error;
    private String msg;
    /**
     * Stays null until setResult is called; a null list and an empty list are distinct states that
     * the getter hands back unchanged.
     */
    private List<ResultEntity> result;

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * One group in the result list; its productClassNames and inquiry_id are stored beside the
     * data list, and no code links them to the same-named or similar fields inside DataEntity or
     * RefEntity.
     */
    public static class ResultEntity {
        private String productClassNames;
        /**
         * The underscore in this name also appears in setInquiry_id and getInquiry_id, so renaming
         * the field alone leaves the accessor names as they are.
         */
        private String inquiry_id;
        private List<DataEntity> data;

        public void setProductClassNames(String productClassNames) {
            this.productClassNames = productClassNames;
        }

        public void setInquiry_id(String inquiry_id) {
            this.inquiry_id = inquiry_id;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public String getProductClassNames() {
            return productClassNames;
        }

        public String getInquiry_id() {
            return inquiry_id;
        }

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One item inside a group. Its ppAttr list holds DataEntity.PpAttrEntity, while each
         * RefEntity's ppAttr holds RefEntity.PpAttrEntity. Attribute lists therefore cannot be
         * assigned across the two levels; each element has to be copied field by field.
         */
        public static class DataEntity {
            private String id;
            private String inquiry;
            private String productName;
            /**
             * Typed Object rather than String or a number, so it accepts whatever value is set.
             * Callers must check the runtime type, for example with instanceof, before treating it
             * as text or as a number.
             */
            private Object qty;
            private String memo;
            private String productClassNames;
            /**
             * Because the field itself is named setOrder, its accessors are setSetOrder and
             * getSetOrder.
             */
            private String setOrder;
            private List<PpAttrEntity> ppAttr;
            /**
             * Each RefEntity here repeats productName, qty and memo at its own level; nothing
             * keeps those equal to this item's values.
             */
            private List<RefEntity> ref;

            public void setId(String id) {
                this.id = id;
            }

            public void setInquiry(String inquiry) {
                this.inquiry = inquiry;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setQty(Object qty) {
                this.qty = qty;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public void setProductClassNames(String productClassNames) {
                this.productClassNames = productClassNames;
            }

            public void setSetOrder(String setOrder) {
                this.setOrder = setOrder;
            }

            public void setPpAttr(List<PpAttrEntity> ppAttr) {
                this.ppAttr = ppAttr;
            }

            public void setRef(List<RefEntity> ref) {
                this.ref = ref;
            }

            public String getId() {
                return id;
            }

            public String getInquiry() {
                return inquiry;
            }

            public String getProductName() {
                return productName;
            }

            public Object getQty() {
                return qty;
            }

            public String getMemo() {
                return memo;
            }

            public String getProductClassNames() {
                return productClassNames;
            }

            public String getSetOrder() {
                return setOrder;
            }

            public List<PpAttrEntity> getPpAttr() {
                return ppAttr;
            }

            public List<RefEntity> getRef() {
                return ref;
            }

            /**
             * One entry attached to a DataEntity; refinquiry and inquiry_product are stored
             * strings only, and no code here checks them against the owning item's id or inquiry.
             */
            public static class RefEntity {
                private String id;
                private String refinquiry;
                private String inquiry_product;
                private String productName;
                /**
                 * Also typed Object, like DataEntity.qty, so the same runtime type check applies
                 * before use.
                 */
                private Object qty;
                /**
                 * Held as a String, so any sum, comparison or sort needs parsing by the caller; a
                 * null or non-numeric value passes through unchecked.
                 */
                private String price;
                private String memo;
                private String member;
                /**
                 * Stored and returned as given; no code here limits which values it may take.
                 */
                private String mark;
                /**
                 * A single object rather than a list; it stays null until setRef_info is called.
                 */
                private RefInfoEntity ref_info;
                /**
                 * Typed Object, so it can hold a single value, a list or null; callers must
                 * inspect its runtime type before iterating or casting.
                 */
                private Object images;
                /**
                 * Inside RefEntity the simple name PpAttrEntity resolves to the nested
                 * RefEntity.PpAttrEntity, which shadows DataEntity.PpAttrEntity.
                 */
                private List<PpAttrEntity> ppAttr;

                public void setId(String id) {
                    this.id = id;
                }

                public void setRefinquiry(String refinquiry) {
                    this.refinquiry = refinquiry;
                }

                public void setInquiry_product(String inquiry_product) {
                    this.inquiry_product = inquiry_product;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public void setQty(Object qty) {
                    this.qty = qty;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setMemo(String memo) {
                    this.memo = memo;
                }

                public void setMember(String member) {
                    this.member = member;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public void setRef_info(RefInfoEntity ref_info) {
                    this.ref_info = ref_info;
                }

                public void setImages(Object images) {
                    this.images = images;
                }

                public void setPpAttr(List<PpAttrEntity> ppAttr) {
                    this.ppAttr = ppAttr;
                }

                public String getId() {
                    return id;
                }

                public String getRefinquiry() {
                    return refinquiry;
                }

                public String getInquiry_product() {
                    return inquiry_product;
                }

                public String getProductName() {
                    return productName;
                }

                public Object getQty() {
                    return qty;
                }

                public String getPrice() {
                    return price;
                }

                public String getMemo() {
                    return memo;
                }

                public String getMember() {
                    return member;
                }

                public String getMark() {
                    return mark;
                }

                public RefInfoEntity getRef_info() {
                    return ref_info;
                }

                public Object getImages() {
                    return images;
                }

                public List<PpAttrEntity> getPpAttr() {
                    return ppAttr;
                }

                /**
                 * Contact and location details for one entry. province and city are Strings, while
                 * cityName and provinceName are Object, so those two can hold any type and must be
                 * type-checked before they are shown or compared.
                 */
                public static class RefInfoEntity {
                    private String id;
                    private String inquiry;
                    private String member;
                    private String company;
                    private String address;
                    private String contact;
                    private String mobile;
                    private String tel;
                    private String memo;
                    private String province;
                    private String city;
                    /**
                     * Nothing here derives cityName from city or provinceName from province; each
                     * pair is set independently.
                     */
                    private Object cityName;
                    private Object provinceName;

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setInquiry(String inquiry) {
                        this.inquiry = inquiry;
                    }

                    public void setMember(String member) {
                        this.member = member;
                    }

                    public void setCompany(String company) {
                        this.company = company;
                    }

                    public void setAddress(String address) {
                        this.address = address;
                    }

                    public void setContact(String contact) {
                        this.contact = contact;
                    }

                    public void setMobile(String mobile) {
                        this.mobile = mobile;
                    }

                    public void setTel(String tel) {
                        this.tel = tel;
                    }

                    public void setMemo(String memo) {
                        this.memo = memo;
                    }

                    public void setProvince(String province) {
                        this.province = province;
                    }

                    public void setCity(String city) {
                        this.city = city;
                    }

                    public void setCityName(Object cityName) {
                        this.cityName = cityName;
                    }

                    public void setProvinceName(Object provinceName) {
                        this.provinceName = provinceName;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getInquiry() {
                        return inquiry;
                    }

                    public String getMember() {
                        return member;
                    }

                    public String getCompany() {
                        return company;
                    }

                    public String getAddress() {
                        return address;
                    }

                    public String getContact() {
                        return contact;
                    }

                    public String getMobile() {
                        return mobile;
                    }

                    public String getTel() {
                        return tel;
                    }

                    public String getMemo() {
                        return memo;
                    }

                    public String getProvince() {
                        return province;
                    }

                    public String getCity() {
                        return city;
                    }

                    public Object getCityName() {
                        return cityName;
                    }

                    public Object getProvinceName() {
                        return provinceName;
                    }
                }

                /**
                 * Attribute record used by RefEntity.ppAttr. Its five string fields match
                 * DataEntity.PpAttrEntity field for field, but the two are distinct classes with
                 * no shared supertype.
                 */
                public static class PpAttrEntity {
                    private String dw;
                    private String name;
                    private String pp;
                    private String v1;
                    private String v2;

                    public void setDw(String dw) {
                        this.dw = dw;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setPp(String pp) {
                        this.pp = pp;
                    }

                    public void setV1(String v1) {
                        this.v1 = v1;
                    }

                    public void setV2(String v2) {
                        this.v2 = v2;
                    }

                    public String getDw() {
                        return dw;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getPp() {
                        return pp;
                    }

                    public String getV1() {
                        return v1;
                    }

                    public String getV2() {
                        return v2;
                    }
                }
            }

            /**
             * Attribute record used by DataEntity.ppAttr. A field added or renamed here is not
             * reflected in RefEntity.PpAttrEntity, which has to be edited separately to keep the
             * two levels alike.
             */
            public static class PpAttrEntity {
                private String dw;
                private String name;
                private String pp;
                private String v1;
                private String v2;

                public void setDw(String dw) {
                    this.dw = dw;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPp(String pp) {
                    this.pp = pp;
                }

                public void setV1(String v1) {
                    this.v1 = v1;
                }

                public void setV2(String v2) {
                    this.v2 = v2;
                }

                public String getDw() {
                    return dw;
                }

                public String getName() {
                    return name;
                }

                public String getPp() {
                    return pp;
                }

                public String getV1() {
                    return v1;
                }

                public String getV2() {
                    return v2;
                }
            }
        }
    }
}
