/*
 * Read-only response whose data holds a list of Advert entries; each advert carries a picture
 * string, an int link type, and group id, group name, operator id and yyjlId strings.
 */
package com.fennoro.olftb.bean;

import java.util.List;

public class HomeFindBannerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class Advert {

        private String pic;
        /**
         * No constants for linkType's values are defined here, so callers compare raw ints.
         */
        private int linkType;
        private String groupId;
        private String groupName;
        private String operatorId;
        private String yyjlId;

        public String getPic() {
            return pic;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getYyjlId() {
            return yyjlId;
        }
    }

    public static class DataBean {

        private List<Advert> adverts;

        public List<Advert> getAdverts() {
            return adverts;
        }
    }
}
