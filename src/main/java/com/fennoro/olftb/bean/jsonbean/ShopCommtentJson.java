/*
 * Models a list of comments held under a data wrapper. Each comment carries a name, a date already
 * formatted as text, the body, a head image string, an integer rank and eight separate picture
 * fields. There are no setters, so any field that is never written reads as null, or as 0 for
 * rank.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ShopCommtentJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CommentsBean> comments;

        /**
         * Returns the stored list instance itself, so it is null when nothing set it and must be
         * checked before iterating.
         */
        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CommentsBean {

            private String name;
            private String dateStr;
            private String content;
            private String head;
            private int rank;
            /**
             * Pictures are eight fixed fields rather than a list, so a caller collecting images
             * must read pic1 through pic8 one at a time and skip empty slots; a ninth picture has
             * nowhere to go.
             */
            private String pic1;
            private String pic2;
            private String pic3;
            private String pic4;
            private String pic5;
            private String pic6;
            private String pic7;
            private String pic8;

            public String getName() {
                return name;
            }

            public String getDateStr() {
                return dateStr;
            }

            public String getContent() {
                return content;
            }

            public String getHead() {
                return head;
            }

            public int getRank() {
                return rank;
            }

            public String getPic1() {
                return pic1;
            }

            public String getPic2() {
                return pic2;
            }

            public String getPic3() {
                return pic3;
            }

            public String getPic4() {
                return pic4;
            }

            public String getPic5() {
                return pic5;
            }

            public String getPic6() {
                return pic6;
            }

            public String getPic7() {
                return pic7;
            }

            public String getPic8() {
                return pic8;
            }
        }
    }
}
