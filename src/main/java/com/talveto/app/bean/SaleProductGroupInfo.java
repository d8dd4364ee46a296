/*
 * Describes one product group for sale as plain fields, except that the image URL string and its
 * ImagePictureBean wrapper are linked. Reading the wrapper builds it from the URL when none
 * exists, and setting the wrapper rewrites the URL.
 */
package com.talveto.app.bean;

public class SaleProductGroupInfo {
	private String id;// 分组的ID
	private String productName;// 品名
	/**
	 * An int, so it reads 0 until set; the price fields are strings kept as given.
	 */
	private int isBox;
	private String quantity;
	private String groupName;
	private String image;
	private ImagePictureBean imagePictureBean;
	private String price;
	private String enterprise;
	private String maxPrice;
	private String maxBoxPrice;
	private String boxPrice;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getIsBox() {
		return isBox;
	}

	public void setIsBox(int isBox) {
		this.isBox = isBox;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getMaxBoxPrice() {
		return maxBoxPrice;
	}

	public void setMaxBoxPrice(String maxBoxPrice) {
		this.maxBoxPrice = maxBoxPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public ImagePictureBean getImagePictureBean() {
		// Lazy build: with image "a.jpg" and no wrapper, the first call creates a wrapper holding
		// "a.jpg" and caches it, and later calls return that same object; with image null and no
		// wrapper it returns null.
		if (imagePictureBean == null && image != null) {
			imagePictureBean = new ImagePictureBean();
			imagePictureBean.setImgUrl(image);
		}
		return imagePictureBean;
	}

	public void setImagePictureBean(ImagePictureBean imagePictureBean) {
		this.imagePictureBean = imagePictureBean;
		// Passing null clears both fields, so the getter builds no new wrapper until setImage
		// supplies a URL again.
		if (imagePictureBean != null) {
			image = imagePictureBean.getImgUrl();
		} else
			image = null;
	}

	public String getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}

	public String getBoxPrice() {
		return boxPrice;
	}

	public void setBoxPrice(String boxPrice) {
		this.boxPrice = boxPrice;
	}

}
