/*
 * Parcelable holder for a product message payload. It holds six strings (image path, title, price,
 * goods id, original price and product page url) plus an int buy method. writeToParcel writes the
 * six strings and then the int, the Parcel constructor reads them in that order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

public class IMCustomMessagePro implements Parcelable {

    private String imagePath;
    private String title;
    /**
     * Both prices are kept as strings, so this class does no parsing, arithmetic or rounding on
     * them.
     */
    private String price;
    private String goodsId;
    private String originalPrice;
    private String productPageUrl;
    /**
     * As an int field, buyMethod reads 0 until it is set.
     */
    private int buyMethod;

    public String getProductPageUrl() {
        return productPageUrl;
    }

    public void setProductPageUrl(String productPageUrl) {
        this.productPageUrl = productPageUrl;
    }

    public int getBuyMethod() {
        return buyMethod;
    }

    public void setBuyMethod(int buyMethod) {
        this.buyMethod = buyMethod;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * All strings start null and buyMethod starts at 0.
     */
    public IMCustomMessagePro() {

    }

    /**
     * readInt for buyMethod must stay last, matching writeInt at the end of writeToParcel. Moving
     * it would shift every value read after it.
     */
    protected IMCustomMessagePro(Parcel in) {
        imagePath = in.readString();
        title = in.readString();
        price = in.readString();
        goodsId = in.readString();
        originalPrice = in.readString();
        productPageUrl = in.readString();
        buyMethod = in.readInt();

    }

    /**
     * Android finds CREATOR by name to rebuild instances, and newArray supplies typed arrays of
     * the given size.
     */
    public static final Creator<IMCustomMessagePro> CREATOR = new Creator<IMCustomMessagePro>() {
        @Override
        public IMCustomMessagePro createFromParcel(Parcel in) {
            return new IMCustomMessagePro(in);
        }

        @Override
        public IMCustomMessagePro[] newArray(int size) {
            return new IMCustomMessagePro[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imagePath);
        parcel.writeString(title);
        parcel.writeString(price);
        parcel.writeString(goodsId);
        parcel.writeString(originalPrice);
        parcel.writeString(productPageUrl);
        parcel.writeInt(buyMethod);
    }

    @Override
    public String toString() {
        // The text covers the first five fields only; productPageUrl and buyMethod are not
        // included.
        return "IMCustomMessagePro{" +
                "imagePath='" + imagePath + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                '}';
    }
}
