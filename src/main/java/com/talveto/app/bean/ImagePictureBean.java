package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An uploaded picture: image is the stored path, images the full URL to show. It is passed to
 * the picture description screen as a Parcelable, and saved inside CompanyInfoBean with a Gson
 * that keeps only @Expose fields, so every field carries @Expose.
 */
public class ImagePictureBean implements Parcelable {
    @Expose
    private String id;
    @Expose
    private String image;
    @Expose
    private String images;
    @Expose
    private String imgUrl;
    @Expose
    private String title;
    @Expose
    private String orderindex;  //排序号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderindex() {
        return orderindex;
    }

    public void setOrderindex(String orderindex) {
        this.orderindex = orderindex;
    }

    public ImagePictureBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ImagePictureBean(Parcel in) {
        this.id = in.readString();
        this.image = in.readString();
        this.images = in.readString();
        this.imgUrl = in.readString();
        this.title = in.readString();
        this.orderindex = in.readString();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: id, image, images, imgUrl, title,
        // orderindex. A field added to one and not the other shifts every later read.
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeString(this.images);
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.orderindex);
    }

    public static final Creator<ImagePictureBean> CREATOR = new Creator<ImagePictureBean>() {
        @Override
        public ImagePictureBean createFromParcel(Parcel source) {
            return new ImagePictureBean(source);
        }

        @Override
        public ImagePictureBean[] newArray(int size) {
            return new ImagePictureBean[size];
        }
    };
}
