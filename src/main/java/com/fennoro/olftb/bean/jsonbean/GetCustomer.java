/*
 * One page of customers: Page carries the current page and total, and each User carries a picture,
 * name, phone, id and vip level in public fields.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetCustomer extends BaseBean {

    public CustomerData data;

    public static class CustomerData {
        public Page page;
        public List<User> users;
    }

    public static class User {
        public String head;
        public String trueName;
        public String phone;
        public String id;
        /**
         * vip is a primitive int, so a user whose level was never set reads 0, not null.
         */
        public int vip;
    }

    public static class Page {
        public int page;
        public int pagetotal;
    }

}
