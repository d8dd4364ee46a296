/*
 * Holds two totals as strings exactly as set; nothing here parses, defaults or checks them.
 */
package com.talveto.app.bean;

public class RecommendCountBean {
	private String onTotal;
	private String offTotal;

	public String getOnTotal() {
		return onTotal;
	}

	public void setOnTotal(String onTotal) {
		this.onTotal = onTotal;
	}

	public String getOffTotal() {
		return offTotal;
	}

	public void setOffTotal(String offTotal) {
		this.offTotal = offTotal;
	}

}
