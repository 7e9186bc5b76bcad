/*
 * Holds a paged list under data. page gives the total page count, and leaves lists entries with
 * the author's name and head image, plan content, an unread-comment count, an id and an importance
 * value.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class DaiShenPiJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PageBean page;
        private List<LeavesBean> leaves;

        public PageBean getPage() {
            return page;
        }

        public List<LeavesBean> getLeaves() {
            return leaves;
        }

        public static class LeavesBean {

            private String userHead;
            private String userName;
            private String planContent;
            private int unreadCommentCount;
            private String id;
            /**
             * isImportant is a String, not a boolean or int, so any check on it must compare text.
             */
            private String isImportant;

            public String getUserHead() {
                return userHead;
            }

            public String getUserName() {
                return userName;
            }

            public String getPlanContent() {
                return planContent;
            }

            public int getUnreadCommentCount() {
                return unreadCommentCount;
            }

            public String getId() {
                return id;
            }

            public String getIsImportant() {
                return isImportant;
            }
        }

        public static class PageBean {

            /**
             * pagetotal is the only paging value here; no current page index is carried.
             */
            private int pagetotal;

            public int getPagetotal() {
                return pagetotal;
            }
        }
    }
}
