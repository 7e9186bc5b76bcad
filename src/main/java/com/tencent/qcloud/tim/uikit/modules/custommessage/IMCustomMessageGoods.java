/*
 * Carries a goods card made of an id, title, price and image path, and implements Parcelable so it
 * can travel in Intents and Bundles. writeToParcel and the Parcel constructor handle the four
 * strings in the same order, and CREATOR links the two for unparceling.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Goods payload of four strings; price is kept as text, as in IMCustomMessagePro.
 */
public class IMCustomMessageGoods implements Parcelable {

    private String goodsId;
    private String title;
    private String price;
    private String imagePath;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public IMCustomMessageGoods() {

    }

    /**
     * Reads in writeToParcel order: goodsId, title, price, imagePath.
     */
    protected IMCustomMessageGoods(Parcel in) {
        // A Parcel has no field names, and all four values are strings. A changed order would
        // therefore not fail but would quietly put values into the wrong fields.
        goodsId = in.readString();
        title = in.readString();
        price = in.readString();
        imagePath = in.readString();
    }

    /**
     * Android finds this by its exact name, CREATOR, as a public static field when unparceling.
     * Without it, reading the object from a Parcel fails.
     */
    public static final Creator<IMCustomMessageGoods> CREATOR = new Creator<IMCustomMessageGoods>() {
        @Override
        public IMCustomMessageGoods createFromParcel(Parcel in) {
            return new IMCustomMessageGoods(in);
        }

        @Override
        public IMCustomMessageGoods[] newArray(int size) {
            return new IMCustomMessageGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel writes a null string and reads it back as null, so fields that were never set
        // round-trip as null.
        parcel.writeString(goodsId);
        parcel.writeString(title);
        parcel.writeString(price);
        parcel.writeString(imagePath);
    }
}
