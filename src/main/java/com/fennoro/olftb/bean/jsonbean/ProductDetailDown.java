/*
 * Product specification reply: data wraps one Product whose fields are all strings, covering code,
 * name, size, material, origin, style and brand name.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ProductDetailDown extends BaseBean {
    public DataContent data;

    public static class DataContent {
        public Product product;
    }

    public static class Product {
        public String id;
        public String proCode;
        public String proName;
        public String proSize;
        public String proVol;
        public String proForm;//品牌型号
        public String proMat;//	面料
        public String proRoll;//	滚筒
        public String proQua;//	品质
        public String proAlias;//	别名
        public String proBirth;//	生产地
        public String proMaoQua;//	毛线成分
        public String proStyle;//	款式
        public String proSpecSize;//	规格尺寸
        public String proSpecColor;//	毛线规定颜色
        public String proBrand;//	品牌
        public String brandName; //品牌名称
    }
}
