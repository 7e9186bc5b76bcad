/*
 * Maps a cart response into groups. Each group has a name, a supCode and a list of products
 * carrying price, quantity, total and descriptive strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class CartList extends BaseBean{
	public DataContent data;
	
	public static class DataContent {
		public List<CartItem> groups;
	}
	
	public static class CartItem {
		public String name;//商家
		public String supCode;//商家编码
		public List<Product> pros;
	}
	
	public static class Product {
		public double price;//产品单价
		public int number;//产品数量
		public double total;//产品合计
		public String id;
		public String supCode;//商家编码
		public String img;
		public String supName;//商家名称
		public int proType;//产品类型
        private String proGrouping;  //产品拼单数量
		public String protitle;//产品名称
		public String specification;
		public String speccolor;
		public String spec;
		public String proId;

        /**
         * Parses proGrouping and never returns less than 1. "3" gives 3, and "0" or "-2" give 1.
         * Null or non-numeric text throws inside the try, which also yields 1.
         */
        public int getProGrouping() {
            try {
                int num = Integer.valueOf(proGrouping);
                return num >= 1 ? num : 1;
            } catch (Exception e) {}
            return 1;
        }
	}


}
