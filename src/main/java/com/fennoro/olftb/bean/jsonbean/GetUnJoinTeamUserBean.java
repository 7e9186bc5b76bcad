/*
 * Holds a list of friends, each with a name, id, head and an int isSelect. Because isSelect has a
 * setter, a picker can mark friends in place on these same objects.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetUnJoinTeamUserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<FriendsBean> friends;

        public List<FriendsBean> getFriends() {
            return friends;
        }

        public static class FriendsBean {

            private String name;
            /**
             * isSelect is an int, not a boolean; setIsSelect stores any int given, with no range
             * check.
             */
            private int isSelect;
            private String id;
            private String head;

            public String getName() {
                return name;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }

            public String getId() {
                return id;
            }

            public String getHead() {
                return head;
            }
        }
    }
}
