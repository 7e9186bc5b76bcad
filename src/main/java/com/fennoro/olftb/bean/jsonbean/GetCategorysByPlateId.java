/*
 * Public-field holder for data.categorys, a list of categories, each with an id and a name.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetCategorysByPlateId extends BaseBean {

    public Data data;

    public static class Data {
        public List<Category> categorys;
    }

    public static class Category {
        public String id;
        public String name;
    }

}
