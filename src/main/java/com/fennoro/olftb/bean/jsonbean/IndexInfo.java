/*
 * Public-field holder for ad picture entries with thumb, title, product code and isGroup. It also
 * holds four lists of zone references, each pairing a zoneId with a plateId; two of them add a
 * categoryId.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class IndexInfo extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<AdPicItem> adPic;
        public List<GardenHousekeeper> gardenHousekeepers;
        public List<PersonalizedCustom> personalizedCustoms;
        public List<DesignArt> designArts;
        public List<OutHourseCategory> outHourseCategorys;
    }

    public static class AdPicItem {
        public String id;
        public String thumb;
        public String title;
        public String proCode;
        public int isGroup;
    }

    /**
     * This nested GardenHousekeeper holds only zoneId and plateId and is a different class from
     * the top-level GardenHousekeeper.
     */
    public static class GardenHousekeeper {
        public String zoneId;
        public String plateId;
    }

    public static class PersonalizedCustom {
        public String zoneId;
        public String plateId;
    }

    public static class DesignArt {
        public String zoneId;
        public String categoryId;
        public String plateId;
    }

    public static class OutHourseCategory {
        public String zoneId;
        public String categoryId;
        public String plateId;
    }
}
