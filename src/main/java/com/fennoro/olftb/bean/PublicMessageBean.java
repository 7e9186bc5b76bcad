/*
 * Read-only response whose data holds a list of groups, each with a name, head, id and its own
 * list of notices; every notice has content, a picture string and a last update time. Notices are
 * nested under their group, so a flat view of all notices needs both loops.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

import java.util.List;

public class PublicMessageBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListItemBean> list;

        public List<ListItemBean> getList() {
            return list;
        }
    }

    public static class ListItemBean {

        private String groupName;
        /**
         * Per-group notices; the class sets no default, so the list stays null if never filled.
         */
        private List<NoticesBean> notices;
        private String groupHead;
        private String groupId;

        public String getGroupName() {
            return groupName;
        }

        public List<NoticesBean> getNotices() {
            return notices;
        }

        public String getGroupHead() {
            return groupHead;
        }

        public String getGroupId() {
            return groupId;
        }
    }

    public static class NoticesBean {

        private long lastUpdateTime;
        private String content;
        private String pic;

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }
    }
}
