/*
 * Order line record with post, cart and spec ids, a count, an offline value, an amount, spec text,
 * goods picture and name, and a creation time, passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order and types, and CREATOR
 * rebuilds instances from a parcel. Most fields have setters, but cartId and createTime can only
 * be read.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InterestCircleOrderProBean implements Parcelable {

    private String postId;
    /**
     * An int, not a boolean; no values for it are defined in this class.
     */
    private int offline;
    private int count;
    private double monery;
    /**
     * No setter for cartId exists in this class, so only the parcel constructor assigns it here.
     */
    private String cartId;
    private String specId;
    private String proSpec;
    private String goodsPic;
    private String goodsName;
    /**
     * A long with a getter only; like cartId, it is set here only when the object is rebuilt from
     * a parcel.
     */
    private long createTime;

    public InterestCircleOrderProBean() {
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMonery() {
        return monery;
    }

    public void setMonery(double monery) {
        this.monery = monery;
    }

    public String getCartId() {
        return cartId;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getProSpec() {
        return proSpec;
    }

    public void setProSpec(String proSpec) {
        this.proSpec = proSpec;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is String, int, int, double, five Strings, long; changing one side without the
        // other shifts every later read.
        dest.writeString(this.postId);
        dest.writeInt(this.offline);
        dest.writeInt(this.count);
        dest.writeDouble(this.monery);
        dest.writeString(this.cartId);
        dest.writeString(this.specId);
        dest.writeString(this.proSpec);
        dest.writeString(this.goodsPic);
        dest.writeString(this.goodsName);
        dest.writeLong(this.createTime);
    }

    /**
     * 按 writeToParcel 的写入顺序读回
     */
    protected InterestCircleOrderProBean(Parcel in) {
        this.postId = in.readString();
        this.offline = in.readInt();
        this.count = in.readInt();
        this.monery = in.readDouble();
        this.cartId = in.readString();
        this.specId = in.readString();
        this.proSpec = in.readString();
        this.goodsPic = in.readString();
        this.goodsName = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * Used by the framework to build single instances and typed arrays when unparceling.
     */
    public static final Parcelable.Creator<InterestCircleOrderProBean> CREATOR = new Parcelable.Creator<InterestCircleOrderProBean>() {
        @Override
        public InterestCircleOrderProBean createFromParcel(Parcel source) {
            return new InterestCircleOrderProBean(source);
        }

        @Override
        public InterestCircleOrderProBean[] newArray(int size) {
            return new InterestCircleOrderProBean[size];
        }
    };
}
