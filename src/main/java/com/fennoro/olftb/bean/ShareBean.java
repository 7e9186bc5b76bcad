/*
 * Holds share content (title, id, type, link, text, picture list, image URL or bitmap, and a few
 * extra values) and lets it pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor walk the thirteen fields in one fixed order, and CREATOR connects that
 * constructor to the framework. Most fields have both a getter and a setter. userId has only a
 * setter. data, isFws and imageRes have only getters, so they get values only when a ShareBean is
 * rebuilt from a Parcel.
 */
package com.fennoro.olftb.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareBean implements Parcelable {

    private String title;
    private String id;
    private int type;
    private String url;
    private String content;
    private List<PicBean> pics;
    private String imageUrl;
    private String summary;
    private Bitmap imageBitmap;
    private String data;
    private String userId;
    private int isFws;
    private int imageRes;

    /**
     * Leaves every String, the list and the bitmap null and every int 0 until setters run.
     */
    public ShareBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PicBean> getPics() {
        return pics;
    }

    public void setPics(List<PicBean> pics) {
        this.pics = pics;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getData() {
        return data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsFws() {
        return isFws;
    }

    public int getImageRes() {
        return imageRes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must match the read at the same position in the Parcel constructor. A
        // new field must be appended to both, or later reads pick up the wrong data, for example
        // an int read where a string was written.
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.content);
        // writeTypedList stores the list length and then each PicBean through its own
        // writeToParcel, so PicBean must stay Parcelable; a null list reads back as null.
        dest.writeTypedList(this.pics);
        dest.writeString(this.imageUrl);
        dest.writeString(this.summary);
        // writeParcelable writes the bitmap's class name and then the bitmap's own data; a null
        // bitmap reads back as null.
        dest.writeParcelable(this.imageBitmap, flags);
        dest.writeString(this.data);
        dest.writeString(this.userId);
        dest.writeInt(this.isFws);
        dest.writeInt(this.imageRes);
    }

    /**
     * 按 writeToParcel 的写入顺序读回
     */
    protected ShareBean(Parcel in) {
        this.title = in.readString();
        this.id = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.content = in.readString();
        // PicBean.CREATOR rebuilds each element, mirroring writeTypedList in writeToParcel.
        this.pics = in.createTypedArrayList(PicBean.CREATOR);
        this.imageUrl = in.readString();
        this.summary = in.readString();
        // Bitmap's class loader is passed so readParcelable can resolve the class name written
        // ahead of the bitmap data.
        this.imageBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.data = in.readString();
        this.userId = in.readString();
        this.isFws = in.readInt();
        this.imageRes = in.readInt();
    }

    /**
     * The framework finds this public static field by the name CREATOR when it unparcels a
     * ShareBean. createFromParcel hands off to the protected constructor, and newArray returns an
     * array of null slots.
     */
    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
