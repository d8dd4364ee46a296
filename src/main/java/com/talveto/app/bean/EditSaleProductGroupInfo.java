/*
 * Models one product inside a sale group and carries part of it through an Android Parcel.
 * Alongside plain getters and setters, it turns the interval price tiers into one display string
 * and builds an ImagePictureBean from whichever image field is set. That bean is cached.
 * setImagePictureBean writes its URL back into images or image, so the bean and those strings stay
 * linked. setId and setQuantity also fill productId and amount, so each name pair holds the same
 * value after those setters run.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EditSaleProductGroupInfo implements Parcelable {
    private String id;
    private String productId;
    private String image;
    private String imageUrl;
    private int isBox;
    private String quantity;
    /**
     * 组合商品价格类型为整股
     */
    private String boxPrice;
    private String maxBoxPrice;
    /**
     * Gson maps the JSON key "intervalPrice" to this list of EditProductPriceBean tiers.
     */
    @SerializedName("intervalPrice")
    private List<EditProductPriceBean> intervalPrice;
    /**
     * 组合商品价格类型为散单
     */
    private String price;
    private String maxPrice;
    /**
     * 数量
     */
    private String amount;
    /**
     * 组合商品图片
     */
    private String images;
    private String saleGroupOrderIndex;
    private String productName;
    private ImagePictureBean imagePictureBean;

    public String getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(String boxPrice) {
        this.boxPrice = boxPrice;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsBox() {
        return isBox;
    }

    public void setIsBox(int isBox) {
        this.isBox = isBox;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSaleGroupOrderIndex() {
        return saleGroupOrderIndex;
    }

    public void setSaleGroupOrderIndex(String saleGroupOrderIndex) {
        this.saleGroupOrderIndex = saleGroupOrderIndex;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<EditProductPriceBean> getIntervalPrice() {
        return intervalPrice;
    }

    public void setIntervalPrice(List<EditProductPriceBean> intervalPrice) {
        this.intervalPrice = intervalPrice;
    }

    /**
     * Builds one string from the tiers. Example with unit "枝": a tier with min "10", price "2.5",
     * max "50" gives "10枝 ≤ 2.5元 ＜ 50枝", and a max of "0" or an empty max drops the part after the
     * price. Tiers are joined with ", ".
     */
    public String getIntervalPriceString(String unit){
        // A null unit becomes an empty string, so the quantities print without a unit instead of
        // the text "null".
        if (unit == null){
            unit = "";
        }
        // With no tiers, whether the list is null or empty, the result is an empty string.
        if (intervalPrice == null || intervalPrice.size() == 0){
            return "";
        }
        ArrayList<String> strings = new ArrayList<String>(){};
        for (EditProductPriceBean price:intervalPrice){
            String str = price.getMinQuantity()+unit+" ≤ "+price.getPrice()+"元";
            // A non-empty maxQuantity must parse as an integer, since Integer.parseInt throws
            // NumberFormatException otherwise. Only a value above zero adds the upper bound.
            if (!TextUtils.isEmpty(price.getMaxQuantity()) && Integer.parseInt(price.getMaxQuantity()) > 0){
                str = str+" ＜ "+price.getMaxQuantity()+unit;
            }
            strings.add(str);
        }
        return TextUtils.join(", ",strings);
    }

    /**
     * Builds the bean lazily on first call and then returns the cached one. The source is the
     * first non-null field in the order images, image, imageUrl. A value that starts with "http"
     * is used as it is, and any other non-empty value gets a fixed host prefix. An empty string
     * still creates a bean, but leaves its URLs unset. If all three fields are null, the method
     * returns null.
     */
    public ImagePictureBean getImagePictureBean() {
        if (imagePictureBean == null) {
            if (images != null) {
                imagePictureBean = new ImagePictureBean();
                // The same URL goes into all three of the bean's fields, imgUrl, images and image.
                if (images.startsWith("http")) {
                    imagePictureBean.setImgUrl(images);
                    imagePictureBean.setImages(images);
                    imagePictureBean.setImage(images);
                } else {
                    if (images != null && !TextUtils.isEmpty(images)) {
                        imagePictureBean.setImgUrl("https://www.app-host.example/" + images);
                        imagePictureBean.setImages("https://www.app-host.example/" + images);
                        imagePictureBean.setImage("https://www.app-host.example/" + images);
                    }
                }
            } else if (image != null) {
                imagePictureBean = new ImagePictureBean();
                if (image.startsWith("http")) {
                    imagePictureBean.setImgUrl(image);
                    imagePictureBean.setImages(image);
                    imagePictureBean.setImage(image);
                } else {
                    if (image != null && !TextUtils.isEmpty(image)) {
                        imagePictureBean.setImgUrl("https://www.app-host.example/" + image);
                        imagePictureBean.setImages("https://www.app-host.example/" + image);
                        imagePictureBean.setImage("https://www.app-host.example/" + image);
                    }
                }
            } else if (imageUrl != null) {
                imagePictureBean = new ImagePictureBean();
                if (imageUrl.startsWith("http")) {
                    imagePictureBean.setImgUrl(imageUrl);
                    imagePictureBean.setImages(imageUrl);
                    imagePictureBean.setImage(imageUrl);
                } else {
                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                        imagePictureBean.setImgUrl("https://www.app-host.example/" + imageUrl);
                        imagePictureBean.setImages("https://www.app-host.example/" + imageUrl);
                        imagePictureBean.setImage("https://www.app-host.example/" + imageUrl);
                    }
                }
            }
        }
        return imagePictureBean;
    }

    /**
     * Stores the bean and copies its imgUrl back into the strings. It goes into images when
     * productId is empty, and into image when productId is set. Passing null clears both the
     * cached bean and images, so the next getImagePictureBean call falls back to image or
     * imageUrl.
     */
    public void setImagePictureBean(ImagePictureBean imagePictureBean) {
        this.imagePictureBean = imagePictureBean;
        if (imagePictureBean != null) {
            if (TextUtils.isEmpty(productId)) {
                images = imagePictureBean == null ? null : imagePictureBean.getImgUrl();
            } else {
                image = imagePictureBean == null ? null : imagePictureBean.getImgUrl();
            }
        } else {
            images = null;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Also sets productId, so getId and getProductId match until one of them is set apart.
     */
    public void setId(String id) {
        this.id = id;
        this.productId = id;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Also sets amount, so quantity and amount hold the same value after this call.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
        this.amount = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.price);
        dest.writeString(this.amount);
        dest.writeString(this.saleGroupOrderIndex);
        dest.writeString(this.productName);
        dest.writeString(this.images);
    }

    public EditSaleProductGroupInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected EditSaleProductGroupInfo(Parcel in) {
        this.productId = in.readString();
        this.price = in.readString();
        this.amount = in.readString();
        this.saleGroupOrderIndex = in.readString();
        this.productName = in.readString();
        this.images = in.readString();
    }

    public static final Creator<EditSaleProductGroupInfo> CREATOR = new Creator<EditSaleProductGroupInfo>() {
        @Override
        public EditSaleProductGroupInfo createFromParcel(Parcel source) {
            return new EditSaleProductGroupInfo(source);
        }

        @Override
        public EditSaleProductGroupInfo[] newArray(int size) {
            return new EditSaleProductGroupInfo[size];
        }
    };
}
