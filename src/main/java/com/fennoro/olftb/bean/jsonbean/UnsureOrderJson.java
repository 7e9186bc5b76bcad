/*
 * Models a paged list of orders. Each order splits into groups, and each group has a supplier
 * code, a name and a list of item entries. An order carries a double total, int type, state and
 * flag fields, and string fields for the extra amount and the received flag. The page object gives
 * the current page and the page total.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class UnsureOrderJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrdersBean> orders;
        private PageBean page;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public PageBean getPage() {
            return page;
        }

        public static class OrdersBean {

            private String id;
            private int type;
            private int state;
            private int isAppraise;
            private List<GroupsBean> groups;
            /**
             * The order total is a double, while item price and number are strings. Recomputing a
             * total means parsing each item, for example "2" times "9.50" gives 19.0, and a sum of
             * doubles can differ from pricetotal by rounding.
             */
            private double pricetotal;
            /**
             * otherMoney is a string, so it has to be parsed before it is added to pricetotal.
             */
            private String otherMoney;
            private String ordNumber;
            /**
             * isReciveMoney is a string while isDistribution is an int, so the two flags are
             * tested in different ways: a string comparison for one and an int comparison for the
             * other.
             */
            private String isReciveMoney;
            private int isDistribution;

            public String getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getState() {
                return state;
            }

            public int getIsAppraise() {
                return isAppraise;
            }

            public List<GroupsBean> getGroups() {
                return groups;
            }

            public double getPricetotal() {
                return pricetotal;
            }

            public String getOtherMoney() {
                return otherMoney;
            }

            public String getOrdNumber() {
                return ordNumber;
            }

            public String getIsReciveMoney() {
                return isReciveMoney;
            }

            public int getIsDistribution() {
                return isDistribution;
            }

            public static class GroupsBean {

                private String supCode;
                private List<ProsBean> pros;
                private String name;

                public String getSupCode() {
                    return supCode;
                }

                public List<ProsBean> getPros() {
                    return pros;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Every item field is a string, including number and price, so none of them
                 * defaults to 0.
                 */
                public static class ProsBean {

                    private String image;
                    private String protitle;
                    private String number;
                    private String price;
                    private String specification;

                    public String getImage() {
                        return image;
                    }

                    public String getProtitle() {
                        return protitle;
                    }

                    public String getNumber() {
                        return number;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public String getSpecification() {
                        return specification;
                    }
                }
            }
        }

        /**
         * ShopInfoJson and WorkPlanWJson each declare their own PageBean with the same two fields,
         * but they are distinct types and cannot be assigned to one another.
         */
        public static class PageBean {

            private int page;
            private int pagetotal;

            public int getPage() {
                return page;
            }

            public int getPagetotal() {
                return pagetotal;
            }
        }
    }
}
