package com.talveto.app.bean;

/**
 * Enterprise search result page (count, data). It is exactly an OldListBean of
 * SearchEnterpriseListBean.
 */
public class SearchEnterpriseBean extends OldListBean<SearchEnterpriseListBean> {
}
