/*
 * Public-field holder for brands grouped by kind. data.kinds lists each kind with its id, its name
 * and its own list of brands.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class BrandManagerList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Kind> kinds;
    }
    public static class Kind{
        public String kindId;
        public String kindName;
        public List<Brand> brands;
    }
    public static class Brand{
        public String id;
        public String code;
        public String name;
        /**
         * isShow and dflag are ints, so they read 0 when never set.
         */
        public int isShow;
        public String border;
        public String intro;
        public String mainBusiness;
        public String icon;
        public String comments;
        public String showImg;
        public int dflag;
    }
}
