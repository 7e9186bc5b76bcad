/*
 * Extends BaseBean with one work plan. The data object holds a detail record, a list of picture
 * strings and a list of approvers, each with a head image and an id. The detail record has int
 * state and importance fields, the author's name and head image, a long creation time, the plan
 * text and a public isWatched string.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class WorkPlanInfoJson extends BaseBean {

    private DataBean data;

    /**
     * Returns the result field inherited from BaseBean. This compiles only because that field is
     * visible to subclasses.
     */
    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private DetailBean detail;
        /**
         * pics holds plain strings here, unlike the object lists in other beans, so each entry is
         * used as it stands.
         */
        private List<String> pics;
        private List<ApproversBean> approvers;

        public DetailBean getDetail() {
            return detail;
        }

        public List<String> getPics() {
            return pics;
        }

        public List<ApproversBean> getApprovers() {
            return approvers;
        }

        public static class ApproversBean {

            private String head;
            private String id;

            public String getHead() {
                return head;
            }

            public String getId() {
                return id;
            }
        }

        public static class DetailBean {

            private int state;
            private String userHead;
            private String userName;
            /**
             * createTime is a long that defaults to 0 when unset.
             */
            private long createTime;
            private String planContent;
            private int isImportant;
            /**
             * isWatched is a public string with no getter, so callers read the field directly and
             * compare it as text, not as an int.
             */
            public String isWatched;

            public int getState() {
                return state;
            }

            public String getUserHead() {
                return userHead;
            }

            public String getUserName() {
                return userName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getPlanContent() {
                return planContent;
            }

            public int getIsImportant() {
                return isImportant;
            }
        }
    }
}
