/*
 * Holds one search response: OldProductInfoBean items in data, ProductTypeBean entries in pc2Arr
 * and count values kept as strings. The lists have no initial value, so their getters return null
 * until set.
 */
package com.talveto.app.bean;

import java.util.List;

public class SearchNewProductListBean {
	/**
	 * p is the only int field and defaults to 0; nowcount, count and countpage stay text and are
	 * never parsed here.
	 */
	private int p;
	private String pc2;
	private List<ProductTypeBean> pc2Arr;
	private List<OldProductInfoBean> data;
	private String nowcount;
	private String count;
	private String countpage;
	private String idSet;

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

	public List<OldProductInfoBean> getData() {
		return data;
	}

	public void setData(List<OldProductInfoBean> data) {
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
}
