/*
 * Public-field holder whose data holds one record's id, intoaddr, intonumber and intoperson
 * directly, with no nested object. It also holds a product list with code, name, spec strings and
 * an int number.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class IntoOrderDetail extends BaseBean{

	public DataContent data;
	
	public static class DataContent{
		
		public String id;
		public String intoaddr;
		public String intonumber;
		public String intoperson;
		public List<Product> pros;
	}
	
	public static class Product{
		
		public String id;
		public String procode;
		public String proname;
		public int number;//入库数量
		public String proSpecColor;
		public String proSpecSize;
	}
}
