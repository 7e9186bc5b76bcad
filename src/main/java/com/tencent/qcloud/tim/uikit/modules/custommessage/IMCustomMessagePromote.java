/*
 * Parcelable holder for a promotion message payload made of five strings: image path, original
 * price, post id, price and title. writeToParcel writes them in declaration order, the Parcel
 * constructor reads them in that same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

public class IMCustomMessagePromote implements Parcelable {

    /**
     * imagePath : string
     * originPrice : string
     * postId : string
     * price : string
     * title : string
     */

    private String imagePath;
    private String originPrice;
    private String postId;
    /**
     * Prices stay as strings, so whatever text the sender supplied is kept unchanged.
     */
    private String price;
    private String title;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public IMCustomMessagePromote() {
    }

    /**
     * This order must match writeToParcel exactly. Because all five values are strings, a mismatch
     * would not fail but would put values into the wrong fields.
     */
    protected IMCustomMessagePromote(Parcel in) {
        imagePath = in.readString();
        originPrice = in.readString();
        postId = in.readString();
        price = in.readString();
        title = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name when unparcelling this class.
     */
    public static final Creator<IMCustomMessagePromote> CREATOR = new Creator<IMCustomMessagePromote>() {
        @Override
        public IMCustomMessagePromote createFromParcel(Parcel in) {
            return new IMCustomMessagePromote(in);
        }

        @Override
        public IMCustomMessagePromote[] newArray(int size) {
            return new IMCustomMessagePromote[size];
        }
    };

    @Override
    public int describeContents() {
        // A 0 flag means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imagePath);
        parcel.writeString(originPrice);
        parcel.writeString(postId);
        parcel.writeString(price);
        parcel.writeString(title);
    }
}
