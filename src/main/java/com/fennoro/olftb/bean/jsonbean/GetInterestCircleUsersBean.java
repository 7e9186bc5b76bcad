/*
 * Holds a circle's member listing. data carries the users list plus a phone, an int total and
 * count, and three sums kept as strings. Each user has a nickname, id, head image, int role and
 * status flags, and reposted, hot and createTime as strings. Each user also has a select flag, the
 * only field in this file with a setter, so it can be changed after parsing.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetInterestCircleUsersBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UsersBean> users;
        private String phone;
        /**
         * Nothing here relates total to count or to the size of users.
         */
        private int total;
        private String sumByReposted;
        private String sumByHot;
        private String sumByPeople;
        private int count;

        public List<UsersBean> getUsers() {
            return users;
        }

        public String getPhone() {
            return phone;
        }

        public int getTotal() {
            return total;
        }

        public String getSumByReposted() {
            return sumByReposted;
        }

        public String getSumByHot() {
            return sumByHot;
        }

        public String getSumByPeople() {
            return sumByPeople;
        }

        public int getCount() {
            return count;
        }

        public static class UsersBean {

            private String nickName;
            private String id;
            /**
             * Role and status flags are ints; a missing key reads as 0.
             */
            private int isKf;
            private int isAdmin;
            private int isOperator;
            private int isMember;
            private int isBan;
            /**
             * select defaults to false after parsing and changes only through setSelect; since it
             * lives on the UsersBean instance, any holder of that same instance sees the change.
             */
            private boolean select;
            private String head;
            private String reposted;
            private String hot;
            /**
             * createTime is a string here, unlike the long createTime in the other beans, so it
             * cannot be compared numerically without parsing.
             */
            private String createTime;
            private int isSubordinate;
            private int isSelf;

            public String getNickName() {
                return nickName;
            }

            public String getId() {
                return id;
            }

            public int getIsKf() {
                return isKf;
            }

            public int getIsAdmin() {
                return isAdmin;
            }

            public int getIsOperator() {
                return isOperator;
            }

            public int getIsMember() {
                return isMember;
            }

            public int getIsBan() {
                return isBan;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getHead() {
                return head;
            }

            public String getReposted() {
                return reposted;
            }

            public String getHot() {
                return hot;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getIsSubordinate() {
                return isSubordinate;
            }

            public int getIsSelf() {
                return isSelf;
            }
        }
    }
}
