/*
 * Holds two lists of circle entries plus a count under data. Entries carry location, address,
 * display and status fields, mostly read-only, with two exceptions: index can be reassigned, and
 * isSelf is stored as a string but read back as an int. The only constructor takes just the
 * content text.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class MyCircleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * list and publishCircles share the ListBean type, and count is a separate int that this
         * class never checks against either list's size.
         */
        private List<ListBean> list;
        private List<ListBean> publishCircles;
        private int count;

        public List<ListBean> getList() {
            return list;
        }

        public List<ListBean> getPublishCircles() {
            return publishCircles;
        }

        public int getCount() {
            return count;
        }

        public static class ListBean {

            private String name;
            /**
             * latitude and longitude default to 0.0, so an entry without coordinates reads as the
             * point 0,0 rather than as missing.
             */
            private double latitude;
            private double longitude;
            /**
             * index is the one numeric field with a setter, so it can be changed after the entry
             * exists.
             */
            private int index;
            private String detailAddress;
            private String head;
            private String content;
            /**
             * people and distance are strings, not numbers, so ordering entries by them would need
             * parsing first.
             */
            private String people;
            private String distance;
            private String id;
            private String isSelf; // 是否自己创建："1" 是，其他否
            private int isTop;
            private String pushId;
            private int isRod;
            private String state;
            private String industry;
            private String address;
            private int isDel;
            private String isHaveSale;
            private String isHaveActivity;

            /**
             * 分组标题行：没有 id，content 即标题文字
             */
            public ListBean(String content) {
                // Declaring this constructor removes Java's implicit no-argument one. Every other
                // field of such a row keeps its default, so getId returns null and getIsTop and
                // getIsSelf return 0.
                this.content = content;
            }

            /**
             * 页面用字符串 "1" 标记自己创建的公社号，列表按整数 1 判断，所以这里转成整数；空值按 0。
             */
            public int getIsSelf() {
                // For example, after setIsSelf("1") this returns 1, but after setIsSelf(" 1") or
                // setIsSelf("true") it returns 0, because the match must be exact.
                return "1".equals(isSelf) ? 1 : 0;
            }

            public String getName() {
                return name;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getHead() {
                return head;
            }

            public String getContent() {
                return content;
            }

            public String getPeople() {
                return people;
            }

            public String getDistance() {
                return distance;
            }

            public String getId() {
                return id;
            }

            /**
             * Stores the raw string without trimming, and no string getter exists, so the original
             * text cannot be read back.
             */
            public void setIsSelf(String isSelf) {
                this.isSelf = isSelf;
            }

            public int getIsTop() {
                return isTop;
            }

            public String getPushId() {
                return pushId;
            }

            public int getIsRod() {
                return isRod;
            }

            public String getState() {
                return state;
            }

            public String getIndustry() {
                return industry;
            }

            public String getAddress() {
                return address;
            }

            /**
             * isDel, isTop and isRod are int flags defaulting to 0, while isHaveSale and
             * isHaveActivity are strings, so the two groups have to be tested in different ways.
             */
            public int getIsDel() {
                return isDel;
            }

            public String getIsHaveSale() {
                return isHaveSale;
            }

            public String getIsHaveActivity() {
                return isHaveActivity;
            }
        }
    }
}
