/*
 * Holds a list of comments. Each comment has picture strings, the author's head, name and id, a
 * comment type code, text, and a long creation time.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class LeaveInfoCommentJson {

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

            /**
             * pics is a list of plain strings, unlike MentionToMeBean, which holds PicBean objects
             * for its pictures.
             */
            private List<String> pics;
            private String userHead;
            private String userName;
            /**
             * commentType is a bare int code, and this class attaches no behaviour to any
             * particular value.
             */
            private int commentType;
            private String content;
            private long createTime;
            private String userId;

            public List<String> getPics() {
                return pics;
            }

            public String getUserHead() {
                return userHead;
            }

            public String getUserName() {
                return userName;
            }

            public int getCommentType() {
                return commentType;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
