/*
 * Carries the data for sharing a post: ten string fields with getters and setters, flattened into
 * an Android Parcel so it can travel between components. writeToParcel and the Parcel constructor
 * must handle the fields in the same sequence, and CREATOR calls that constructor when the system
 * rebuilds the object from a parcel.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帖子分享数据
 */
public class MyShareMsgBean implements Parcelable {

    /**
     * Fields are package-private and may stay null; writeString and readString carry null through
     * a parcel unchanged, so a null field arrives as null.
     */
    String circlegroupId;
    String imagePath;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Declaration order here has no effect on the parcel; only the sequence in writeToParcel and
     * the Parcel constructor counts.
     */
    String postId;
    String postType;
    String title;
    String personId;
    String goodsId;
    String originalPrice;
    String price;
    String yyjlId;

    public String getYyjlId() {
        return yyjlId;
    }

    public void setYyjlId(String yyjlId) {
        this.yyjlId = yyjlId;
    }

    public String getCirclegroupId() {
        return circlegroupId;
    }

    public void setCirclegroupId(String circlegroupId) {
        this.circlegroupId = circlegroupId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order circlegroupId, imagePath, postId, postType, title, personId,
        // goodsId, originalPrice, price, yyjlId; a new field must be appended here and read at the
        // same position in the Parcel constructor, or every later value lands in the wrong field.
        dest.writeString(this.circlegroupId);
        dest.writeString(this.imagePath);
        dest.writeString(this.postId);
        dest.writeString(this.postType);
        dest.writeString(this.title);
        dest.writeString(this.personId);
        dest.writeString(this.goodsId);
        dest.writeString(this.originalPrice);
        dest.writeString(this.price);
        dest.writeString(this.yyjlId);
    }

    /**
     * Used to build an instance by hand before calling the setters, since the other constructor
     * only reads from a parcel.
     */
    public MyShareMsgBean() {
    }

    protected MyShareMsgBean(Parcel in) {
        this.circlegroupId = in.readString();
        this.imagePath = in.readString();
        this.postId = in.readString();
        this.postType = in.readString();
        this.title = in.readString();
        this.personId = in.readString();
        this.goodsId = in.readString();
        this.originalPrice = in.readString();
        this.price = in.readString();
        this.yyjlId = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel the class; newArray lets it
     * allocate typed arrays of the requested size.
     */
    public static final Parcelable.Creator<MyShareMsgBean> CREATOR = new Parcelable.Creator<MyShareMsgBean>() {
        @Override
        public MyShareMsgBean createFromParcel(Parcel source) {
            return new MyShareMsgBean(source);
        }

        @Override
        public MyShareMsgBean[] newArray(int size) {
            return new MyShareMsgBean[size];
        }
    };
}
