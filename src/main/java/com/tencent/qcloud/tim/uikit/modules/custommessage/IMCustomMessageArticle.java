/*
 * Parcelable holder for an article message payload made of five strings, so it can be put in a
 * Bundle or Intent. writeToParcel writes circlegroupId, imagePath, postId, postType and title in
 * that order, the Parcel constructor reads them back in the same order, and CREATOR builds
 * instances through that constructor.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

public class IMCustomMessageArticle implements Parcelable {

    /**
     * circlegroupId : 25557
     * imagePath : string
     * postId : 399360
     * postType : atlas
     * title : 这里是没有内容的收防盗房间，方便大家测试
     */

    String circlegroupId;
    String imagePath;
    String postId;
    String postType;
    String title;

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

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    /**
     * The no-arg constructor leaves every field null, to be filled through the setters.
     */
    public IMCustomMessageArticle() {

    }

    /**
     * Reads must follow writeToParcel's order exactly. A new field has to be added at the same
     * position in both, or every later string is read into the wrong field.
     */
    protected IMCustomMessageArticle(Parcel in) {
        circlegroupId = in.readString();
        imagePath = in.readString();
        postId = in.readString();
        postType = in.readString();
        title = in.readString();

    }

    /**
     * Android finds CREATOR by this exact static name to rebuild instances from a Parcel. newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<IMCustomMessageArticle> CREATOR = new Creator<IMCustomMessageArticle>() {
        @Override
        public IMCustomMessageArticle createFromParcel(Parcel in) {
            return new IMCustomMessageArticle(in);
        }

        @Override
        public IMCustomMessageArticle[] newArray(int size) {
            return new IMCustomMessageArticle[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(circlegroupId);
        parcel.writeString(imagePath);
        parcel.writeString(postId);
        parcel.writeString(postType);
        parcel.writeString(title);
    }
}
