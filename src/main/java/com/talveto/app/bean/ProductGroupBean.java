package com.talveto.app.bean;

/**
 * Product group list. Only the row type is used; rows are built by hand from the JSON.
 */
public class ProductGroupBean {

    /**
     * A product group row: OldProductGroupBean (id, name) plus orderIndex, which holds the shown
     * text such as "[3个产品]".
     */
    public static class ResultEntity extends OldProductGroupBean {
        /**
         * Holds text such as "[3个产品]", not a number, so sorting by it orders strings.
         */
        private String orderIndex;

        public ResultEntity() {
        }

        public String getOrderIndex() {
            return orderIndex;
        }

        public void setOrderIndex(String orderIndex) {
            this.orderIndex = orderIndex;
        }
    }
}
