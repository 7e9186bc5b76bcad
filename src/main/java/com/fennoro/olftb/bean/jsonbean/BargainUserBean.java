/*
 * Carries one user record of eight fields and makes it Parcelable so Android can pass it between
 * components. writeToParcel flattens the fields in a fixed order. The protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two sequences
 * must stay aligned.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class BargainUserBean implements Parcelable {
    private String modifyPerson;
    private String id;
    private String userBarId;
    private String userId;
    private String postId;
    /**
     * monery is the only non-String field; it is written with writeDouble and read back with
     * readDouble.
     */
    private double monery;
    private String userName;
    private String head;

    public String getModifyPerson() {
        return modifyPerson;
    }

    public void setModifyPerson(String modifyPerson) {
        this.modifyPerson = modifyPerson;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserBarId() {
        return userBarId;
    }

    public void setUserBarId(String userBarId) {
        this.userBarId = userBarId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public double getMonery() {
        return monery;
    }

    public void setMonery(double monery) {
        this.monery = monery;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them. Adding, removing
     * or reordering one on only one side shifts every later value. For example, swapping the id
     * and userId writes would give each field the other's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.modifyPerson);
        dest.writeString(this.id);
        dest.writeString(this.userBarId);
        dest.writeString(this.userId);
        dest.writeString(this.postId);
        dest.writeDouble(this.monery);
        dest.writeString(this.userName);
        dest.writeString(this.head);
    }

    /**
     * Creates an empty instance for filling through the setters; every String starts null and
     * monery starts at 0.0.
     */
    public BargainUserBean() {
    }

    /**
     * Rebuilds an instance from a Parcel; within this class only CREATOR calls it.
     */
    protected BargainUserBean(Parcel in) {
        this.modifyPerson = in.readString();
        this.id = in.readString();
        this.userBarId = in.readString();
        this.userId = in.readString();
        this.postId = in.readString();
        this.monery = in.readDouble();
        this.userName = in.readString();
        this.head = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * newArray returns a typed array of the given size with null slots.
     */
    public static final Parcelable.Creator<BargainUserBean> CREATOR = new Parcelable.Creator<BargainUserBean>() {
        @Override
        public BargainUserBean createFromParcel(Parcel source) {return new BargainUserBean(source);}

        @Override
        public BargainUserBean[] newArray(int size) {return new BargainUserBean[size];}
    };
}
