/*
 * Models a paged list of work plans. Each plan has content text, a comment count kept as a string,
 * int importance and state fields, and an id. The page object holds the current page and the page
 * total.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class WorkPlanWJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PlansBean> plans;
        private PageBean page;

        public List<PlansBean> getPlans() {
            return plans;
        }

        public PageBean getPage() {
            return page;
        }

        public static class PageBean {

            /**
             * Both counters default to 0, so an unset page object reports page 0 of 0.
             */
            private int page;
            private int pagetotal;

            public int getPage() {
                return page;
            }

            public int getPagetotal() {
                return pagetotal;
            }
        }

        public static class PlansBean {

            private String planContent;
            /**
             * commentCount is a string while state and isImportant are ints, so showing or
             * comparing a count needs parsing first.
             */
            private String commentCount;
            private int isImportant;
            private int state;
            private String id;

            public String getPlanContent() {
                return planContent;
            }

            public String getCommentCount() {
                return commentCount;
            }

            public int getIsImportant() {
                return isImportant;
            }

            public int getState() {
                return state;
            }

            public String getId() {
                return id;
            }
        }
    }
}
