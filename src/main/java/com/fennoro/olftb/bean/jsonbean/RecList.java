/*
 * Paged list of delivery addresses: data holds the Rec entries and a Page with two paging ints.
 * Rec is Parcelable so a single address can be passed between Android components, and its writer
 * and reader cover every declared Rec field in declaration order.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Rec> recs;
        public Page page;
    }

    /**
     * Latitude and longitude are kept as strings, not numbers, and travel through the parcel
     * unchanged.
     */
    public static class Rec implements Parcelable {
        public String id;    //收货地址ID标识
        public String name;       //收货地址收货人姓名
        public String phone;     //收货地址收货人联系方式
        public String area;       //收货地址所在城市
        public int isDefault;      //	0为非默认地址，1为默认地址
        public String roomNumber; //默认的房间数（门牌号--栋/楼/楼层/户。）
        public String provice; //省份
        public String city; //城市
        public String address; //详细地址
        public String latitude; //纬度
        public String longitude; //经度
        public int isTemporaryRec;//是否为临时收货地址
        public int isOutOfRange;//地址是否在商圈范围内

        public Rec() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all thirteen fields in declaration order. The Parcel constructor reads the same
         * sequence, so a new field must go at the same position in both or every later value
         * shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.phone);
            dest.writeString(this.area);
            dest.writeInt(this.isDefault);
            dest.writeString(this.roomNumber);
            dest.writeString(this.provice);
            dest.writeString(this.city);
            dest.writeString(this.address);
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeInt(this.isTemporaryRec);
            dest.writeInt(this.isOutOfRange);
        }

        protected Rec(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.phone = in.readString();
            this.area = in.readString();
            this.isDefault = in.readInt();
            this.roomNumber = in.readString();
            this.provice = in.readString();
            this.city = in.readString();
            this.address = in.readString();
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.isTemporaryRec = in.readInt();
            this.isOutOfRange = in.readInt();
        }

        /**
         * Parcelable contract entry point that Android uses to rebuild Rec instances and arrays of
         * them.
         */
        public static final Creator<Rec> CREATOR = new Creator<Rec>() {
            @Override
            public Rec createFromParcel(Parcel source) {
                return new Rec(source);
            }

            @Override
            public Rec[] newArray(int size) {
                return new Rec[size];
            }
        };
    }

    public static class Page {
        public int pagetotal;
        public int page;
    }
}
