/*
 * Holds one brand's display data: icon, name, code, images, intro, location, counters, a favour
 * flag, a chat id and a url; latitude, longitude and isFws are kept as strings, not numbers.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetBriefBrand extends BaseBean {
    public Data data;

    public static class Data {
        public Brand brand;
    }

    public static class Brand {
        public String brandicon;
        public String brandname;
        public String brandcode;
        public String brandimage;
        public String location;
        public int clickNum;
        public String brandbrckgroundimg;
        public String brandintro;
        public String id;
        public int isFavor;
        public int collectNum;
        public String isFws;
        public String latitude;
        public String longitude;
        public String chatId;
        public String url;
    }
}
