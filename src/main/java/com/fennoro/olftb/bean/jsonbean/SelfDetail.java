/*
 * Carries a record of address, contact and personal text fields plus a list of Photos, in a form
 * that can be written to a Parcel. Each of the three types implements Parcelable, and each level
 * writes its children. SelfDetail writes data with writeParcelable, DataContent writes pics with
 * writeList, and Photos writes its three strings. Reading runs the same chain through each CREATOR
 * and protected Parcel constructor, and each reader must mirror its writer's order exactly.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SelfDetail extends BaseBean implements Parcelable {

    public DataContent data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public SelfDetail() {
    }

    protected SelfDetail(Parcel in) {
        // writeParcelable stores the class name ahead of the contents, and DataContent's class
        // loader lets readParcelable resolve that name back to the class.
        this.data = in.readParcelable(DataContent.class.getClassLoader());
    }

    public static final Creator<SelfDetail> CREATOR = new Creator<SelfDetail>() {
        @Override
        public SelfDetail createFromParcel(Parcel source) {
            return new SelfDetail(source);
        }

        @Override
        public SelfDetail[] newArray(int size) {
            return new SelfDetail[size];
        }
    };

    public static class DataContent implements Parcelable {
        public String recProv;
        public String recCity;
        public String recArea;
        public String recDetail;
        public String sex;
        public String trueName;
        public int age;
        public String tel;
        public String email;
        public String company;
        public String job;
        public String inviteCode;
        public String intro;
        public String name;
        public List<Photos> pics;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is not the declaration order: recDetail comes second and recCity
            // ninth. The constructor below follows this write order, and the two sequences must
            // stay identical or the strings land in the wrong fields.
            dest.writeString(this.recProv);
            dest.writeString(this.recDetail);
            dest.writeString(this.sex);
            dest.writeString(this.recArea);
            dest.writeString(this.trueName);
            dest.writeString(this.email);
            dest.writeInt(this.age);
            dest.writeString(this.tel);
            dest.writeString(this.recCity);
            dest.writeString(this.inviteCode);
            dest.writeString(this.company);
            dest.writeString(this.job);
            dest.writeString(this.intro);
            dest.writeString(this.name);
            // writeList stores each Photos element as a generic value, so reading needs readList
            // with Photos' class loader to find the type again.
            dest.writeList(this.pics);
        }

        public DataContent() {
        }

        protected DataContent(Parcel in) {
            this.recProv = in.readString();
            this.recDetail = in.readString();
            this.sex = in.readString();
            this.recArea = in.readString();
            this.trueName = in.readString();
            this.email = in.readString();
            this.age = in.readInt();
            this.tel = in.readString();
            this.recCity = in.readString();
            this.inviteCode = in.readString();
            this.company = in.readString();
            this.job = in.readString();
            this.intro = in.readString();
            this.name = in.readString();
            // pics is always a new ArrayList, which readList fills in place from the parcel.
            this.pics = new ArrayList<Photos>();
            in.readList(this.pics, Photos.class.getClassLoader());
        }

        public static final Creator<DataContent> CREATOR = new Creator<DataContent>() {
            @Override
            public DataContent createFromParcel(Parcel source) {
                return new DataContent(source);
            }

            @Override
            public DataContent[] newArray(int size) {
                return new DataContent[size];
            }
        };
    }

    public static class Photos implements Parcelable {
        public String picUrl;
        public String picId;
        public String postId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Three strings in a fixed order that the Parcel constructor below reads back one for
            // one.
            dest.writeString(this.picUrl);
            dest.writeString(this.picId);
            dest.writeString(this.postId);
        }

        public Photos() {
        }

        protected Photos(Parcel in) {
            this.picUrl = in.readString();
            this.picId = in.readString();
            this.postId = in.readString();
        }

        public static final Creator<Photos> CREATOR = new Creator<Photos>() {
            @Override
            public Photos createFromParcel(Parcel source) {
                return new Photos(source);
            }

            @Override
            public Photos[] newArray(int size) {
                return new Photos[size];
            }
        };
    }
}
