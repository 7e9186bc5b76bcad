/*
 * Holds one data object describing a person: ids, names, contact phones, a head image, pictures
 * and introduction text, all read through getters only.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GStudioInfoJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String personId;
        /**
         * isConcerned is a String rather than a boolean or int, so callers compare it as text, and
         * an unset value reads as null rather than false.
         */
        private String isConcerned;
        private String phone;
        private String head;
        private String trueName;
        private String remarkName;
        private String name;
        /**
         * phones and pics are lists held alongside the single phone and pic fields. They are
         * separate fields and nothing here keeps them in step.
         */
        private List<String> phones;
        private String pic;
        /**
         * introduce and intro are distinct fields with their own getters, and neither falls back
         * to the other when it is missing.
         */
        private String introduce;
        private String remarkCompany;
        private String id;
        private String intro;
        private List<String> pics;

        public String getPersonId() {
            return personId;
        }

        public String getIsConcerned() {
            return isConcerned;
        }

        public String getPhone() {
            return phone;
        }

        public String getHead() {
            return head;
        }

        public String getTrueName() {
            return trueName;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public String getName() {
            return name;
        }

        public List<String> getPhones() {
            return phones;
        }

        public String getPic() {
            return pic;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getRemarkCompany() {
            return remarkCompany;
        }

        public String getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
