package com.talveto.app.bean;

/**
 * Element of ProductListBean.list. No field of it is read.
 */
public class ProductListItemBean {
}
