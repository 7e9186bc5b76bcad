/*
 * Public-field holder for a paged, filtered order list. Each order carries state and flag ints,
 * receiver contact fields, and an address split into province, city, area and detail. It also has
 * several money doubles, a products list, and a logistics list with name, number and phone per
 * entry.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class FilterOrders extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Order> orders;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Order {
        public String id;
        public String ordNumber;
        public String maybeDate;
        public String maybeDateStr;
        /**
         * state, isRecCheck, isAppraise and isReciveMoney are ints that stay 0 when unset.
         */
        public int state;
        public int isRecCheck;
        public int isAppraise;
        public String codeCode;
        public String expType;
        public String recName;
        public double ordMoney;
        public int isReciveMoney;
        public String rectelPhone;
        public String remarks;
        public String ywtel;
        public String recProv;
        public String recCity;
        public String recArea;
        public String detailAddress;
        public double otherMoney;
        public double ungetMoney;
        public double trueGetMoney;
        /**
         * Both lists stay null when unset, so callers must check them before iterating.
         */
        public List<Product> pros;
        public List<Logi> logis;
    }

    public static class Product {
        public String id;
        public String protitle;
        public String proSpecColor;
        public String proSpecSize;
        public int number;
        public double price;
        public String image;
        public String proCode;
    }

    public static class Logi {
        public String logisticsName;
        public String logisticsNumber;
        public String logistrcsPhone;
        public String outPerson;
        public String id;
    }
}
