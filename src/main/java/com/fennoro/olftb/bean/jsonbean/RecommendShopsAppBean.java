/*
 * Holds recommended shops. Each shop has a title, an address, a head, an id and a top flag, plus a
 * nested list of product previews that carry a name, a picture and an id.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class RecommendShopsAppBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ShopsBean> shops;

        public List<ShopsBean> getShops() {
            return shops;
        }

        public static class ShopsBean {

            /**
             * isTop is an int that reads as 0 when not set.
             */
            private int isTop;
            private String title;
            private String address;
            private String head;
            private String id;
            /**
             * bpros is null when never set, which differs from an empty list, so callers iterating
             * a shop's products should test for both.
             */
            private List<BprosBean> bpros;

            public int getIsTop() {
                return isTop;
            }

            public String getTitle() {
                return title;
            }

            public String getAddress() {
                return address;
            }

            public String getHead() {
                return head;
            }

            public String getId() {
                return id;
            }

            public List<BprosBean> getBpros() {
                return bpros;
            }

            public static class BprosBean {

                private String name;
                private String pic;
                private String id;

                public String getName() {
                    return name;
                }

                public String getPic() {
                    return pic;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
