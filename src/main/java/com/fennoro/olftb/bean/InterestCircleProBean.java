/*
 * Product post record carrying ids, text, a price string, two ints, a picture list, a video
 * picture and URL and a category id, shipped between Android components as a Parcelable. Most
 * fields can be set but only id and groupId can be read back, so the other values leave this
 * object mainly through writeToParcel. The Parcel constructor must read fields in exactly the
 * order they are written.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InterestCircleProBean implements Parcelable {

    private String id;
    private String content;
    /**
     * Price is text here, not a number, and goes through the parcel with writeString and
     * readString.
     */
    private String price;
    private int proRes;
    private int recommend;
    private String groupId;
    /**
     * Carried through the parcel with writeStringList and read back as an ArrayList by
     * createStringArrayList.
     */
    private List<String> pic;
    private String videoPic;
    private String videoUrl;
    private String categoryId;

    public InterestCircleProBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProRes(int proRes) {
        this.proRes = proRes;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.price);
        dest.writeInt(this.proRes);
        dest.writeInt(this.recommend);
        dest.writeString(this.groupId);
        dest.writeStringList(this.pic);
        dest.writeString(this.videoPic);
        dest.writeString(this.videoUrl);
        dest.writeString(this.categoryId);
    }

    /**
     * 按 writeToParcel 的写入顺序读回
     */
    protected InterestCircleProBean(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.price = in.readString();
        this.proRes = in.readInt();
        this.recommend = in.readInt();
        this.groupId = in.readString();
        this.pic = in.createStringArrayList();
        this.videoPic = in.readString();
        this.videoUrl = in.readString();
        this.categoryId = in.readString();
    }

    /**
     * The framework calls this to rebuild instances and allocate arrays when reading parcels.
     */
    public static final Parcelable.Creator<InterestCircleProBean> CREATOR = new Parcelable.Creator<InterestCircleProBean>() {
        @Override
        public InterestCircleProBean createFromParcel(Parcel source) {
            return new InterestCircleProBean(source);
        }

        @Override
        public InterestCircleProBean[] newArray(int size) {
            return new InterestCircleProBean[size];
        }
    };
}
