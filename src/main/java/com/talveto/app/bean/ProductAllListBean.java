/*
 * Holds a three-level tree for one product class: the class name, a list of titled groups, and
 * under each group pairs of a name and a count. All values are text, and each list stays null
 * until set.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Product counts of one product class, grouped by title. The nested ProductBean is not the
 * top-level com.talveto.app.bean.ProductBean.
 */
public class ProductAllListBean {

    private String productClassNames;
    private List<ProductBean> product;

    public String getProductClassNames() {
        return productClassNames;
    }

    public void setProductClassNames(String productClassNames) {
        this.productClassNames = productClassNames;
    }

    public List<ProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<ProductBean> product) {
        this.product = product;
    }

    /**
     * This is a static nested class, so it needs no outer instance. Refer to it as
     * ProductAllListBean.ProductBean to keep it apart from the top-level class in an import.
     */
    public static class ProductBean {
        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One product name with its count (text).
         */
        public static class ListBean {
            private String name;
            /**
             * The count is text, so a value such as "12" must be parsed before any arithmetic.
             */
            private String num;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }
        }
    }
}
