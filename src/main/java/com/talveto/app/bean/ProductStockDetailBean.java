/*
 * Extends the stock entry with an image list and three product lists. Every list starts as an
 * empty ArrayList, so the getters return non-null until a setter is handed null.
 */
package com.talveto.app.bean;

import java.util.ArrayList;
import java.util.List;

public class ProductStockDetailBean extends ProductStockBean {
	/**
	 * Setters keep the caller's list object itself and getters return the live list, so a change
	 * made through either reference shows up in the bean.
	 */
	private List<ProductStockImageBean> img = new ArrayList<ProductStockImageBean>();
	private List<ProductStockProductbean> product = new ArrayList<ProductStockProductbean>();
	private List<ProductStockProductbean> myProduct = new ArrayList<ProductStockProductbean>();
	private List<ProductStockProductbean> cloudProduct = new ArrayList<ProductStockProductbean>();

	public List<ProductStockImageBean> getImg() {
		return img;
	}

	public void setImg(List<ProductStockImageBean> img) {
		this.img = img;
	}

	public List<ProductStockProductbean> getProduct() {
		return product;
	}

	public void setProduct(List<ProductStockProductbean> product) {
		this.product = product;
	}

	public List<ProductStockProductbean> getMyProduct() {
		return myProduct;
	}

	public void setMyProduct(List<ProductStockProductbean> myProduct) {
		this.myProduct = myProduct;
	}

	public List<ProductStockProductbean> getCloudProduct() {
		return cloudProduct;
	}

	public void setCloudProduct(List<ProductStockProductbean> cloudProduct) {
		this.cloudProduct = cloudProduct;
	}
}
