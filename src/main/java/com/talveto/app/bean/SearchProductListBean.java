/*
 * Holds the same search response shape as SearchNewProductListBean, except that data nests one
 * more level of lists and an extra saleGroupId field is read-only. All lists are null until set,
 * and counts stay strings.
 */
package com.talveto.app.bean;

import java.util.List;

public class SearchProductListBean {
	private int p;
	private String pc2;
	private List<ProductTypeBean> pc2Arr;
	/**
	 * Two levels: each element of data is itself a list of OldProductInfoBean, and data is null
	 * until setData is called.
	 */
	private List<List<OldProductInfoBean>> data;
	private String nowcount;
	private String count;
	private String countpage;
	private String idSet;
	/**
	 * No setter is declared, so only a direct write to this field fills it; otherwise
	 * getSaleGroupId returns null.
	 */
	private String saleGroupId;

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	public String getPc2() {
		return pc2;
	}

	public void setPc2(String pc2) {
		this.pc2 = pc2;
	}

	public List<ProductTypeBean> getPc2Arr() {
		return pc2Arr;
	}

	public void setPc2Arr(List<ProductTypeBean> pc2Arr) {
		this.pc2Arr = pc2Arr;
	}

	public List<List<OldProductInfoBean>> getData() {
		return data;
	}

	public void setData(List<List<OldProductInfoBean>> data) {
		this.data = data;
	}

	public String getNowcount() {
		return nowcount;
	}

	public void setNowcount(String nowcount) {
		this.nowcount = nowcount;
	}

	public String getCountpage() {
		return countpage;
	}

	public void setCountpage(String countpage) {
		this.countpage = countpage;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIdSet() {
		return idSet;
	}

	public void setIdSet(String idSet) {
		this.idSet = idSet;
	}

	public String getSaleGroupId() {
		return saleGroupId;
	}

}
