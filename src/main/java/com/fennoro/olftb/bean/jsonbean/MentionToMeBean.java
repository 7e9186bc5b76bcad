/*
 * Holds a list of mention records. Each record links a post through several id fields and names
 * the poster by user id, name and head. It also carries the mentioning text, the original post
 * content, and optional media as a PicBean list or a video source with a cover. Every field is
 * read-only here.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.PicBean;

import java.util.List;

public class MentionToMeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MentionUsersBean> mentionUsers;

        public List<MentionUsersBean> getMentionUsers() {
            return mentionUsers;
        }

        public static class MentionUsersBean {

            private int postType;
            /**
             * Each id is a separate string with no check tying it to the others, so code that
             * reads one should not assume the rest are set.
             */
            private String postId;
            private String userId;
            private String circlegroupId;
            private int isPro;
            private String shareId;
            private String fourmId;
            private String yyjlId;
            private String name;
            private String head;
            private String chatId;
            /**
             * content and postContent are two independent strings, and this class does not derive
             * one from the other.
             */
            private String content;
            /**
             * The time arrives already as a string, unlike other records in this package that
             * store a long creation time.
             */
            private String createTimeStr;
            private List<PicBean> pics;
            /**
             * Media can come as pics, as videoSrc with videoPic, or not at all, and nothing here
             * forces only one of these to be present.
             */
            private String videoSrc;
            private String videoPic;
            private String postContent;

            public int getPostType() {
                return postType;
            }

            public String getPostId() {
                return postId;
            }

            public String getUserId() {
                return userId;
            }

            public String getCirclegroupId() {
                return circlegroupId;
            }

            public int getIsPro() {
                return isPro;
            }

            public String getShareId() {
                return shareId;
            }

            public String getFourmId() {
                return fourmId;
            }

            public String getYyjlId() {
                return yyjlId;
            }

            public String getName() {
                return name;
            }

            public String getHead() {
                return head;
            }

            public String getChatId() {
                return chatId;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public List<PicBean> getPics() {
                return pics;
            }

            public String getVideoSrc() {
                return videoSrc;
            }

            public String getVideoPic() {
                return videoPic;
            }

            public String getPostContent() {
                return postContent;
            }
        }
    }
}
