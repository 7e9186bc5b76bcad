/*
 * Holds one image as a url and a picUrl, and returns display addresses that drop the "@!app" size
 * suffix, except getSmallPicUrl, which keeps it.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PicBean implements Parcelable{

    public String url;
    String picUrl;


    public PicBean(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * An empty or null url gives "", so callers never get null from here; otherwise every "@!app"
     * occurrence is removed.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url))
            return "";
        return url.replace("@!app", "");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * When picUrl is empty, the fixed host prefix is joined to the raw url with its suffix
     * untouched; otherwise the suffix is stripped, e.g. picUrl "a.jpg@!app" returns "a.jpg".
     */
    public String getPicUrl() {
        return TextUtils.isEmpty(picUrl) ? "http://images.example/" + url : picUrl.replace("@!app", "");
    }
    //图片地址，保留尺寸后缀
    public String getSmallPicUrl() {
        return TextUtils.isEmpty(picUrl) ? "http://images.example/" + url : picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.picUrl);
    }

    protected PicBean(Parcel in) {
        this.url = in.readString();
        this.picUrl = in.readString();
    }

    public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
        @Override
        public PicBean createFromParcel(Parcel source) {
            return new PicBean(source);
        }

        @Override
        public PicBean[] newArray(int size) {
            return new PicBean[size];
        }
    };
}
