/*
 * Holds a topic-category response whose data wraps a list of kinds, each a name and an id, both
 * kept as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetHotTopicCategoryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * kinds is null, not empty, when the key is missing, so callers must check before
         * iterating.
         */
        private List<KindsBean> kinds;

        public List<KindsBean> getKinds() {
            return kinds;
        }

        public static class KindsBean {

            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }
        }
    }
}
