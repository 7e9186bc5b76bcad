/*
 * Holds a list of comments under data. Each comment has its text, an int type, the author's name
 * and head image, and a creation time.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ApproveCommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CommentsBean {

            private String content;
            /**
             * commentType is an int whose values this class does not interpret.
             */
            private int commentType;
            private String userHead;
            /**
             * createTime is a raw long with no unit or time zone applied here, so formatting is
             * left to the caller.
             */
            private long createTime;
            private String userName;

            public String getContent() {
                return content;
            }

            public int getCommentType() {
                return commentType;
            }

            public String getUserHead() {
                return userHead;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
