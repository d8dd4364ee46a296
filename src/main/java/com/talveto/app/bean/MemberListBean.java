package com.talveto.app.bean;

/**
 * Member list in GsonFormat style. Only the row type is read by callers.
 */
public class MemberListBean {

    /**
     * One member row: level name, company name and location names, all as received.
     */
    public static class ResultEntity {
        /**
         * The field names are the response keys, so renaming one stops that value from being
         * filled.
         */
        private String memberLevelName;
        private String enterpriseName;
        /**
         * The location comes as two separate names, and either may be null.
         */
        private String provinceName;
        private String cityName;

        public String getMemberLevelName() {
            return memberLevelName;
        }

        public void setMemberLevelName(String memberLevelName) {
            this.memberLevelName = memberLevelName;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
