/*
 * Public-field holder for data.MerchantShop, a list of merchants, each with a name, an image and
 * an address.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class LocalBusiness extends BaseBean{
    public Data data;

    public static class Data{
        public List<Merchant> MerchantShop;
    }

    public static class Merchant{
        public String name;
        public String image;
        public String address;
    }
}
