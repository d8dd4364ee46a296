package com.talveto.app.bean;

/**
 * One page of the advanced product search (app/product/srcmore/): the products in data and the
 * total in count, the same shape as the plain product list.
 */
public class AdvancedSearchProductListBean extends OldListBean<OldProductInfoBean> {
}
