/*
 * Describes one payment method for buying a recharge card: a type code from the PAYTYPE constants,
 * an available balance, an optional message and whether the user may pick it. The type code
 * indexes the title and resource arrays directly, so getTitle and getResourceId work only for
 * types 0 through 7. The arrays are parceled together with the scalar fields.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennoro.olftb.R;

public class RechargeCouponPayType implements Parcelable{

    private int type;
    private double balance;
    private String message;
    /**
     * Defaults to true, so the no-arg and two-argument constructors both give a selectable entry;
     * only the three-argument constructor or setOptional can turn it off.
     */
    private boolean isOptional = true;

    public static final int PAYTYPE_ALIPAY = 0;//支付宝
    public static final int PAYTYPE_PERSON = 1;//个人卡
    public static final int PAYTYPE_EMPLOYEE = 2;//员工卡
    public static final int PAYTYPE_FXS = 3;//分销商结算余额
    public static final int PAYTYPE_FWS = 4;//服务商结算余额
    public static final int PAYTYPE_VIP = 5;//会员卡
    public static final int PAYTYPE_COUPONS = 6;//消费券
    public static final int PAYTYPE_WX = 7;//微信支付

    /**
     * Order must match the PAYTYPE values and the resource array: index 3 is the title for
     * PAYTYPE_FXS and also selects the fourth drawable.
     */
    String[] title = {"支付宝", "个人卡", "员工卡", "分销商结算余额", "服务商结算余额", "会员卡", "消费券", "微信支付"};
    //充值卡支付方式图片资源
    int[] resource = {R.drawable.ic_recharge_coupon_paytype_alipay, R.drawable.ic_recharge_coupon_paytype_person,
            R.drawable.ic_recharge_coupon_paytype_employee, R.drawable.ic_recharge_coupon_paytype_fxs,
            R.drawable.ic_recharge_coupon_paytype_fws, R.drawable.ic_paytype_vipcard,
            R.drawable.ic_paytype_wallet, R.drawable.ic_recharge_coupon_paytype_wx};

    public RechargeCouponPayType() {

    }

    public RechargeCouponPayType(int type, double balance) {
        this.type = type;
        this.balance = balance;
    }

    public RechargeCouponPayType(int type, double balance, boolean isOptional) {
        this.type = type;
        this.isOptional = isOptional;
        this.balance = balance;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns this so a message can be attached while building, e.g. new
     * RechargeCouponPayType(PAYTYPE_WX, 0).setMessage(text).
     */
    public RechargeCouponPayType setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * A type below 0 or above 7 throws ArrayIndexOutOfBoundsException here and in getResourceId.
     */
    public String getTitle() {
        return title[type];
    }


    public int getResourceId() {
        return resource[type];
    }

    public boolean isOptional() {
        return isOptional;
    }

    public void setOptional(boolean optional) {
        isOptional = optional;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeDouble(this.balance);
        dest.writeString(this.message);
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.isOptional ? (byte) 1 : (byte) 0);
        // Both lookup arrays go into the parcel, so the rebuilt object replaces its freshly
        // initialized arrays with the sender's.
        dest.writeStringArray(this.title);
        dest.writeIntArray(this.resource);
    }

    protected RechargeCouponPayType(Parcel in) {
        this.type = in.readInt();
        this.balance = in.readDouble();
        this.message = in.readString();
        this.isOptional = in.readByte() != 0;
        this.title = in.createStringArray();
        this.resource = in.createIntArray();
    }

    public static final Parcelable.Creator<RechargeCouponPayType> CREATOR = new Parcelable.Creator<RechargeCouponPayType>() {
        @Override
        public RechargeCouponPayType createFromParcel(Parcel source) {
            return new RechargeCouponPayType(source);
        }

        @Override
        public RechargeCouponPayType[] newArray(int size) {
            return new RechargeCouponPayType[size];
        }
    };
}
