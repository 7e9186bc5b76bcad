/*
 * Models a detailed response with three parts under data: a record for the current reader,
 * activity totals, and a list of entries, each with a time, an amount, a name and a head image.
 * Every field has only a getter, so nothing in these classes sets or changes a value once the
 * object exists.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

import java.util.List;

public class RedDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private RecordBean record;
        private ActivityBean activity;
        private List<ListBean> list;

        public RecordBean getRecord() {
            return record;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ActivityBean {

            /**
             * fixedNum and sendNum are Strings, so comparing or subtracting them needs parsing
             * first.
             */
            private String fixedNum;
            private String sendNum;
            private long createTime;

            public String getFixedNum() {
                return fixedNum;
            }

            public String getSendNum() {
                return sendNum;
            }

            public long getCreateTime() {
                return createTime;
            }
        }

        public static class ListBean {

            private long createTime;
            private String money;
            private String trueName;
            private String head;

            public long getCreateTime() {
                return createTime;
            }

            public String getMoney() {
                return money;
            }

            public String getTrueName() {
                return trueName;
            }

            public String getHead() {
                return head;
            }
        }

        public static class RecordBean {

            /**
             * money is a double here but a String in ListBean, so code that mixes the two must
             * convert one side first.
             */
            private double money;
            /**
             * isRob is an int flag, and this class gives its values no meaning.
             */
            private int isRob;

            public double getMoney() {
                return money;
            }

            public int getIsRob() {
                return isRob;
            }
        }
    }
}
