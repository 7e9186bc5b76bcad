/*
 * Holds one response's data, a nested DataBean with five int switches for payment accounts and
 * five double amounts, reached through getData and setData. DataBean implements Parcelable, so its
 * ten fields can be written to and rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * move the ints first and then the doubles, in one fixed order. CREATOR rebuilds single objects
 * and arrays from that stream.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeCouponByPayTypeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {

        /**
         * 支付宝支付是否开启
         */
        private int isAliPay;
        /**
         * 供应商账户是否开通
         */
        private int isSupply;
        /**
         * 员工账户是否开通
         */
        private int isEmployee;
        /**
         * 个人红包是否开通
         */
        private int isPerson;
        /**
         * 代理商账户是否开通
         */
        private int isAgent;
        private double wages;
        /**
         * 代理商账户余额
         */
        private double balanceAgent;
        /**
         * 会员账户余额
         */
        private double balance;
        /**
         * 供应商账户余额
         */
        private double balanceSupply;
        /**
         * 个人珠宝集币额度
         */
        private double personCard;


        public int getIsAliPay() {
            return isAliPay;
        }

        public void setIsAliPay(int isAliPay) {
            this.isAliPay = isAliPay;
        }

        public double getWages() {
            return wages;
        }

        /**
         * Takes an int that is widened to double on assignment, so no fractional amount can be set
         * here. setBalanceAgent, setBalanceSupply and setPersonCard work the same way, while
         * setBalance takes a double.
         */
        public void setWages(int wages) {
            this.wages = wages;
        }

        public int getIsEmployee() {
            return isEmployee;
        }

        public void setIsEmployee(int isEmployee) {
            this.isEmployee = isEmployee;
        }

        public double getBalanceAgent() {
            return balanceAgent;
        }

        public void setBalanceAgent(int balanceAgent) {
            this.balanceAgent = balanceAgent;
        }

        public int getIsAgent() {
            return isAgent;
        }

        public void setIsAgent(int isAgent) {
            this.isAgent = isAgent;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public int getIsSupply() {
            return isSupply;
        }

        public void setIsSupply(int isSupply) {
            this.isSupply = isSupply;
        }

        public double getBalanceSupply() {
            return balanceSupply;
        }

        public void setBalanceSupply(int balanceSupply) {
            this.balanceSupply = balanceSupply;
        }

        public double getPersonCard() {
            return personCard;
        }

        public void setPersonCard(int personCard) {
            this.personCard = personCard;
        }

        public int getIsPerson() {
            return isPerson;
        }

        public void setIsPerson(int isPerson) {
            this.isPerson = isPerson;
        }


        @Override
        public int describeContents() {
            // Returns 0 because none of the parceled fields is a file descriptor or other special
            // object.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence is the wire layout. The Parcel constructor must read the same types in
            // the same order, or every later field is misread. A new field has to be appended in
            // both places at the same position.
            dest.writeInt(this.isAliPay);
            dest.writeInt(this.isSupply);
            dest.writeInt(this.isEmployee);
            dest.writeInt(this.isPerson);
            dest.writeInt(this.isAgent);
            dest.writeDouble(this.wages);
            dest.writeDouble(this.balanceAgent);
            dest.writeDouble(this.balance);
            dest.writeDouble(this.balanceSupply);
            dest.writeDouble(this.personCard);
        }

        /**
         * Reached through CREATOR. It reads back exactly the sequence writeToParcel produced: five
         * ints, then five doubles.
         */
        protected DataBean(Parcel in) {
            this.isAliPay = in.readInt();
            this.isSupply = in.readInt();
            this.isEmployee = in.readInt();
            this.isPerson = in.readInt();
            this.isAgent = in.readInt();
            this.wages = in.readDouble();
            this.balanceAgent = in.readDouble();
            this.balance = in.readDouble();
            this.balanceSupply = in.readDouble();
            this.personCard = in.readDouble();
        }

        /**
         * Parcelable requires a static field with exactly this name, which the platform looks up
         * to rebuild DataBean objects.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of nulls of the requested size for the caller to fill.
                return new DataBean[size];
            }
        };
    }
}
