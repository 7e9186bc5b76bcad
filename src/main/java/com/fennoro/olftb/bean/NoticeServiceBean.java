/*
 * Read-only response whose data holds a count and a list of ItemBean notices, each with an int
 * type, group and order ids, a title, content and a last update time. Only getters are defined.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

import java.util.List;

public class NoticeServiceBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Reported separately from list; nothing here ties it to the list's size.
         */
        private int count;
        private List<ItemBean> list;

        public int getCount() {
            return count;
        }

        public List<ItemBean> getList() {
            return list;
        }
    }

    public static class ItemBean {

        private int type;
        private String groupId;
        private String title;
        private String content;
        /**
         * Kept as a long; its unit is not fixed by this class.
         */
        private long lastUpdateTime;
        private String orderId;

        public int getType() {
            return type;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
