/*
 * Keeps four int counters in a nested DataBean that can pass between Android components as a
 * Parcelable; the outer class holds no fields of its own. The counters are written and read back
 * in the fixed order 0, 1, 2, 3.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UnreadNoticeBean {

    /**
     * DataBean has no public constructor, only the protected Parcel one, so code outside this
     * package and its subclasses cannot call new on it and goes through CREATOR.
     */
    public static class DataBean implements Parcelable {

        private int msgTotal0;
        private int msgTotal1;
        private int msgTotal2;
        private int msgTotal3;

        public int getMsgTotal0() {
            return msgTotal0;
        }

        public int getMsgTotal1() {
            return msgTotal1;
        }

        public int getMsgTotal2() {
            return msgTotal2;
        }

        public int getMsgTotal3() {
            return msgTotal3;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These four writes must stay in step with the four reads in the Parcel constructor.
            // Swapping two would silently swap those counters, because both sides are plain ints
            // and nothing fails.
            dest.writeInt(this.msgTotal0);
            dest.writeInt(this.msgTotal1);
            dest.writeInt(this.msgTotal2);
            dest.writeInt(this.msgTotal3);
        }

        /**
         * 按 writeToParcel 的写入顺序读回
         */
        protected DataBean(Parcel in) {
            this.msgTotal0 = in.readInt();
            this.msgTotal1 = in.readInt();
            this.msgTotal2 = in.readInt();
            this.msgTotal3 = in.readInt();
        }

        /**
         * The framework looks this field up by the exact name CREATOR to rebuild DataBean objects
         * from a Parcel.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
