/*
 * Holds one coupon with every field kept as the raw String it was given, and converts values on
 * read. The time, status, type, money and coordinate getters parse through NumberUtils into long,
 * int or double. The expired, used and written-off counts fall back to "0" when unset. The object
 * passes between components as a Parcelable: it writes all 29 strings in a fixed sequence, and the
 * Parcel constructor reads them back one for one.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennoro.olftb.utils.NumberUtils;

/**
 * 代金券
 *
 */

public class DiscountCouponBean implements Parcelable {

    /**
     * Every field is a String, the numeric ones included, so setters accept raw text and any
     * parsing happens in the typed getters.
     */
    private String createTime; //创建时间
    private String lastUpdateTime; //修改时间
    private String modifyPerson; //最后修改人
    private String comment; //备注
    private String id; //代金券主键
    private String name; //标题
    private String userId; //用户ID
    private String status; //代金券发布状态
    private String isStart; //是否开始
    private String count; // 发布数量
    private String expired; // 过期数量
    private String sued; // 被使用数量
    private String writeOff; // 被核销数量
    private String startTime; //代金券生效时间
    private String endTime; //代金券失效时间
    private String type; //0现金。1消费金。2积分。用整数表示
    private String leftMoney; // 左边的金额（如果是比例时，左边表示返还的比例）
    private String rightMoney; // 右边的金额（如果是比例时，右边表示金额达到的级别）
    private String storeName; //门店信息，店名
    private String storeProvince; //所在省份
    private String storeCity; //所在城市
    private String storeArea; //所在区域
    private String storeAddress; //详细地址
    private String storePhone; //门店联系电话
    private String content; //默认代金券介绍
    private String circlegroupId; //新建社群ID
    private String longitude; //经度
    private String latitude; //纬度
    private String businessHours; //营业时间



    /**
     * count has a setter here, but its getter sits near the end of the class and returns the value
     * unchanged.
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Unlike getCount, a null here is reported as "0", so callers never get null for this count.
     */
    public String getExpired() {
        return expired == null ? "0" : expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getSued() {

        return sued == null ? "0" : sued;
    }

    public void setSued(String sued) {
        this.sued = sued;
    }

    public String getWriteOff() {
        return writeOff == null ? "0" : writeOff;
    }

    public void setWriteOff(String writeOff) {
        this.writeOff = writeOff;
    }

    /**
     * Parsed on every call; what a null or malformed value becomes is decided by
     * NumberUtils.strToLong.
     */
    public long getCreateTime() {
        return NumberUtils.strToLong(createTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returned as the raw string, unlike createTime, which is parsed.
     */
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getModifyPerson() {
        return modifyPerson;
    }

    public void setModifyPerson(String modifyPerson) {
        this.modifyPerson = modifyPerson;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The raw status string is not exposed; callers only see the int from NumberUtils.
     */
    public int getStatus() {
        return NumberUtils.strToInteger(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public long getStartTime() {
        return NumberUtils.strToLong(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return NumberUtils.strToLong(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return NumberUtils.strToInteger(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Parsed to double on every call. Whether it is an amount or a ratio depends on the coupon, as
     * the field comment notes.
     */
    public double getLeftMoney() {
        return NumberUtils.strToDouble(leftMoney);
    }

    public void setLeftMoney(String leftMoney) {
        this.leftMoney = leftMoney;
    }

    public double getRightMoney() {
        return NumberUtils.strToDouble(rightMoney);
    }

    public void setRightMoney(String rightMoney) {
        this.rightMoney = rightMoney;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreProvince() {
        return storeProvince;
    }

    public void setStoreProvince(String storeProvince) {
        this.storeProvince = storeProvince;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    public String getStoreArea() {
        return storeArea;
    }

    public void setStoreArea(String storeArea) {
        this.storeArea = storeArea;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCirclegroupId() {
        return circlegroupId;
    }

    public void setCirclegroupId(String circlegroupId) {
        this.circlegroupId = circlegroupId;
    }

    /**
     * The coordinates are kept as strings and parsed to double on each call, so callers get
     * numbers while the bean stores text.
     */
    public double getLongitude() {
        return NumberUtils.strToDouble(longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return NumberUtils.strToDouble(latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns count as stored, possibly null, with none of the "0" fallback the other counts get.
     */
    public String getCount() {
        return count;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public DiscountCouponBean() {
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.lastUpdateTime);
        dest.writeString(this.modifyPerson);
        dest.writeString(this.comment);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.userId);
        dest.writeString(this.status);
        dest.writeString(this.isStart);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.count);
        dest.writeString(this.expired);
        dest.writeString(this.sued);
        dest.writeString(this.writeOff);
        dest.writeString(this.type);
        dest.writeString(this.leftMoney);
        dest.writeString(this.rightMoney);
        dest.writeString(this.storeName);
        dest.writeString(this.storeProvince);
        dest.writeString(this.storeCity);
        dest.writeString(this.storeArea);
        dest.writeString(this.storeAddress);
        dest.writeString(this.storePhone);
        dest.writeString(this.content);
        dest.writeString(this.circlegroupId);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.businessHours);
    }

    /**
     * Reads the 29 strings back in the order writeToParcel wrote them. Since every value is a
     * String, a mismatch would put values into the wrong fields without any error.
     */
    protected DiscountCouponBean(Parcel in) {
        this.createTime = in.readString();
        this.lastUpdateTime = in.readString();
        this.modifyPerson = in.readString();
        this.comment = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.userId = in.readString();
        this.status = in.readString();
        this.isStart = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.count = in.readString();
        this.expired = in.readString();
        this.sued = in.readString();
        this.writeOff = in.readString();
        this.type = in.readString();
        this.leftMoney = in.readString();
        this.rightMoney = in.readString();
        this.storeName = in.readString();
        this.storeProvince = in.readString();
        this.storeCity = in.readString();
        this.storeArea = in.readString();
        this.storeAddress = in.readString();
        this.storePhone = in.readString();
        this.content = in.readString();
        this.circlegroupId = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.businessHours = in.readString();
    }

    /**
     * Rebuilds beans through the protected Parcel constructor, and newArray sizes a typed array
     * for bulk reads.
     */
    public static final Parcelable.Creator<DiscountCouponBean> CREATOR = new Parcelable.Creator<DiscountCouponBean>() {
        @Override
        public DiscountCouponBean createFromParcel(Parcel source) {
            return new DiscountCouponBean(source);
        }

        @Override
        public DiscountCouponBean[] newArray(int size) {
            return new DiscountCouponBean[size];
        }
    };
}
