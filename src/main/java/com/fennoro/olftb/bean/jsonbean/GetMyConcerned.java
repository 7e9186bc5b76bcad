/*
 * Followed contacts with paging: Data carries two User lists (users and friends) plus three
 * secretary strings. User picks a display name through getNickName, and getPinyin reduces that
 * name to a one-letter group or "#". compareTo sorts users by that group. User is also Parcelable:
 * writeToParcel and the Parcel constructor move the same fields in the same order.
 * toConversationInfo turns a User into a conversation list entry.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.view.aCircleFriend.Trans2PinYin;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：获取关注的朋友圈
 */

public class GetMyConcerned extends BaseBean {
    public Data data;

    public static class Data {
        public Page page;
        public List<User> users;
        /**
         * A second list of the same User type next to users; the two are filled and read
         * independently.
         */
        public List<User> friends;

        /**
         * The secretary values are plain strings on Data, not User objects, so they are not sorted
         * or parcelled with the lists.
         */
        public String secretary;
        public String secretaryHead;
        public String secretaryName;
    }

    public static class Page {
        public int page;
        public int pagetotal;
    }

    /**
     * Ordering uses only the letter group, so any two users with the same group compare as 0 even
     * when their names differ.
     */
    public static class User implements Parcelable, Comparable<User> {
        public String head;
        public String nickName;
        public String contactName;
        public String id;
        public String isConcern;//1 已关注
        public String rank; //认证信息
        public String introduction;//个人简介
        public String username;
        public String phone;
        public String fans;//粉丝数量
        public String remarkName;//备注
        public String remarkCompany;
        public String personId;
        /**
         * index is a plain int with no link to list position unless a caller sets it; it is
         * carried through parcelling.
         */
        public int index;
        /**
         * Private and only touched through isChoose and setChoose; parcelling keeps it as one
         * byte.
         */
        private boolean isChoose;

        /**
         * Example: if the converted, upper-cased name starts with "B", this returns "B". If it
         * starts with a digit, punctuation or a non-Latin character, it returns "#".
         */
        public String getPinyin() {
            String string = Trans2PinYin.trans2PinYin(getNickName()).toUpperCase();
            // An empty conversion result would make substring(0, 1) throw, so it is answered with
            // "#" before the cut.
            if (TextUtils.isEmpty(string)) {
                return "#";
            }
            String group = string.substring(0, 1);
            // group is always one character here, and after toUpperCase only ASCII A to Z can
            // pass. Everything else falls to "#".
            if (group.matches("[a-zA-Z]+")) {
                return group;
            } else {
                return "#";
            }
        }

        public String getRemarkCompany() {
            return remarkCompany;
        }

        public void setRemarkCompany(String remarkCompany) {
            this.remarkCompany = remarkCompany;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isChoose() {
            return isChoose;
        }

        /**
         * Returns the value just stored, so a caller can set and test in one expression.
         */
        public boolean setChoose(boolean choose) {
            isChoose = choose;
            return isChoose;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public String getPersonId() {
            return personId;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getFans() {
            return fans;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        /**
         * Falls back in a fixed order: nickName, then remarkName, then contactName, and finally
         * "". For example, an empty nickName with remarkName "Li" gives "Li". The method never
         * returns null.
         */
        public String getNickName() {
            if (!TextUtils.isEmpty(nickName))
                return nickName;
            else if (!TextUtils.isEmpty(remarkName))
                return remarkName;
            else if (!TextUtils.isEmpty(contactName))
                return contactName;
            return "";
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsConcern() {
            return isConcern;
        }

        public void setIsConcern(String isConcern) {
            this.isConcern = isConcern;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }


        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.head);
            dest.writeString(this.nickName);
            dest.writeString(this.contactName);
            dest.writeString(this.id);
            dest.writeString(this.isConcern);
            dest.writeString(this.rank);
            dest.writeString(this.introduction);
            dest.writeString(this.username);
            dest.writeString(this.phone);
            dest.writeString(this.fans);
            dest.writeString(this.remarkName);
            dest.writeString(this.remarkCompany);
            dest.writeString(this.personId);
            dest.writeInt(this.index);
            // The boolean is written as one byte, 1 or 0, and read back with any non-zero byte
            // meaning true.
            dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
        }

        public User() {
        }

        /**
         * Used only through CREATOR; it reads fields in exactly the order writeToParcel wrote
         * them.
         */
        protected User(Parcel in) {
            this.head = in.readString();
            this.nickName = in.readString();
            this.contactName = in.readString();
            this.id = in.readString();
            this.isConcern = in.readString();
            this.rank = in.readString();
            this.introduction = in.readString();
            this.username = in.readString();
            this.phone = in.readString();
            this.fans = in.readString();
            this.remarkName = in.readString();
            this.remarkCompany = in.readString();
            this.personId = in.readString();
            this.index = in.readInt();
            this.isChoose = in.readByte() != 0;
        }

        /**
         * The Parcelable contract looks up this static field to rebuild User objects and arrays
         * from a parcel.
         */
        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        /**
         * Both sides run getPinyin, and so the name conversion, on every comparison. Sorting n
         * users repeats the conversion about n log n times. Because '#' comes before 'A' in
         * character order, "#" users sort ahead of the lettered groups.
         */
        @Override
        public int compareTo(@NonNull User user) {
            return getPinyin().compareTo(user.getPinyin());
        }

        /**
         * The entry's title comes from the getNickName fallback, so it is never null. It is marked
         * as a one-to-one chat and given one icon built from head.
         */
        public ConversationInfo toConversationInfo(){
            ConversationInfo info = new ConversationInfo();
            info.setTitle(getNickName());
            // The entry is keyed by personId, not by the id field.
            info.setId(personId);
            info.setGroup(false);
            List<String> icons = new ArrayList<>();
            // The head value goes through RequestUrlPaths.getImageUrl, and that single result is
            // the entry's only icon.
            icons.add(RequestUrlPaths.getImageUrl(head));
            info.setUserIconUr(icons);

            return info;
        }
    }
}
