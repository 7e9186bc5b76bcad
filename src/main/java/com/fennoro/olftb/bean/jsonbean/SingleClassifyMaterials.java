/*
 * Wraps a flat list of Material entries with the same id, name, code and dflag fields as
 * SingleClassifyColor.Color.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class SingleClassifyMaterials extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Material> materials;
    }

    public static class Material {
        public String id;
        public String name;
        public String code;
        public int dflag;
    }
}
