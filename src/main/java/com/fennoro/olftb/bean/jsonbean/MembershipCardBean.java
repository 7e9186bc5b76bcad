/*
 * Models a list of membership cards from a response, each VosBean carrying the card id, supName,
 * supCode, supHead, balance, coordinates and distance. VosBean is Parcelable so cards can be
 * passed between Android components, and its Parcel constructor and writeToParcel must list the
 * same fields in the same order. Balance and coordinates are kept as text and turned into doubles
 * only by their getters.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennoro.olftb.utils.NumberUtils;

import java.util.List;

public class MembershipCardBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Card list; null when not set.
         */
        private List<VosBean> vos;

        public List<VosBean> getVos() {
            return vos;
        }

        public void setVos(List<VosBean> vos) {
            this.vos = vos;
        }

        public static class VosBean implements Parcelable {

            private String cardId;
            private String supName;
            private String supCode;
            private String supHead;
            private String balance;
            private String longitude;
            private String latitude;
            /**
             * The only non-string field in the parcel, written and read as a float.
             */
            private float distance;

            /**
             * Reads fields in exactly the order writeToParcel writes them; adding or reordering a
             * field in one place but not the other shifts every later value.
             */
            protected VosBean(Parcel in) {
                cardId = in.readString();
                supName = in.readString();
                supCode = in.readString();
                supHead = in.readString();
                balance = in.readString();
                longitude = in.readString();
                latitude = in.readString();
                distance = in.readFloat();
            }

            /**
             * Required by Parcelable so Android can rebuild cards from a Parcel and size typed
             * arrays of them.
             */
            public static final Creator<VosBean> CREATOR = new Creator<VosBean>() {
                @Override
                public VosBean createFromParcel(Parcel in) {
                    return new VosBean(in);
                }

                @Override
                public VosBean[] newArray(int size) {
                    return new VosBean[size];
                }
            };

            public float getDistance() {
                return distance;
            }

            public void setDistance(float distance) {
                this.distance = distance;
            }

            public String getCardId() {
                return cardId;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public String getSupName() {
                return supName;
            }

            public void setSupName(String supName) {
                this.supName = supName;
            }

            public String getSupCode() {
                return supCode;
            }

            public void setSupCode(String supCode) {
                this.supCode = supCode;
            }

            public String getSupHead() {
                return supHead;
            }

            public void setSupHead(String supHead) {
                this.supHead = supHead;
            }

            /**
             * Parses the stored text on each call; the raw string, not the double, goes into the
             * parcel, so a round trip keeps it unchanged.
             */
            public double getBalance() {
                return NumberUtils.strToDouble(balance);
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }
            /**
             * Same text-to-double conversion as getBalance.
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(cardId);
                dest.writeString(supName);
                dest.writeString(supCode);
                dest.writeString(supHead);
                dest.writeString(balance);
                dest.writeString(longitude);
                dest.writeString(latitude);
                dest.writeFloat(distance);
            }
        }
    }
}
