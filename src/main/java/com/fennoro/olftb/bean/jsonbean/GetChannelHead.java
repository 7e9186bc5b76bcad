/*
 * Holds a group or user head profile; groupHead is private and is reached only through
 * getGroupHead, which turns it into a full image address.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.text.TextUtils;

import com.fennoro.olftb.utils.NumberUtils;

import java.util.List;

public class GetChannelHead extends BaseBean {
    public Data data;

    public class Data {
        public String userId;
        public String groupId;
        public String company;
        public String phone;
        public int gznumber;
        public String isAttention;
        public String isConcerned;
        public String id;
        public String groupName;
        public String groupTitle;
        private String groupHead;
        public String head;
        public String background;
        public String nickName;
        public String username;//：职务/身份
        public String pic;
        public String intro;
        public String remarkName;
        public int fsnumber;
        public List<String> phones;
        private int state;


        public String getGroupHead() {
            // Null or empty gives "" rather than a bare host prefix.
            if (TextUtils.isEmpty(groupHead)) {
                return "";
            }
            if (groupHead.startsWith("http")) {
                return groupHead;
            }
            return "http://image.example/" + groupHead;
        }


        /**
         * isConcerned is stored as a String and converted to an int on each read through
         * NumberUtils.strToInteger.
         */
        public int getIsConcerned() {
            return NumberUtils.strToInteger(isConcerned);
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
