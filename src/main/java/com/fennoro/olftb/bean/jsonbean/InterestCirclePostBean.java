/*
 * Groups eight lists of UserPostBean entries and one list of Communtie entries under data. None of
 * the classes here declare setters or constructors, so every list stays null unless filled by
 * other means, and callers should check before iterating. Unlike several classes in this package,
 * it does not extend BaseBean.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.UserPostBean;

import java.util.List;

public class InterestCirclePostBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A small community entry with only an id, a head string and a name, kept separate from
     * UserPostBean.
     */
    public static class Communtie {

        private String id;
        private String head;
        private String name;

        public String getId() {
            return id;
        }

        public String getHead() {
            return head;
        }

        public String getName() {
            return name;
        }
    }

    public static class DataBean {

        /**
         * Eight of the nine lists share the UserPostBean type, so the field a list comes from is
         * the only thing that tells its entries apart.
         */
        private List<UserPostBean> activitys;
        private List<UserPostBean> products;
        private List<UserPostBean> personals;
        private List<UserPostBean> others;
        private List<Communtie> communties;
        private List<UserPostBean> circleGroup;
        private List<UserPostBean> pros;
        private List<UserPostBean> posts;
        private List<UserPostBean> discuss;

        public List<UserPostBean> getActivitys() {
            return activitys;
        }

        public List<UserPostBean> getProducts() {
            return products;
        }

        public List<UserPostBean> getPersonals() {
            return personals;
        }

        public List<UserPostBean> getOthers() {
            return others;
        }

        public List<Communtie> getCommunties() {
            return communties;
        }

        public List<UserPostBean> getCircleGroup() {
            return circleGroup;
        }

        public List<UserPostBean> getPros() {
            return pros;
        }

        public List<UserPostBean> getPosts() {
            return posts;
        }

        public List<UserPostBean> getDiscuss() {
            return discuss;
        }
    }
}
