/*
 * Public-field holder for data.classifys, a list of groups, each with a key, a name and items
 * carrying id, code and name.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ClassifyItem extends BaseBean {

	public DataContent data;
	
	public static class DataContent{
		
		public List<Classify> classifys;
	}
	
	public static class Classify{
		
		public String key;
		public String name;
		public List<Item> items;
	}
	
	public static class Item{
		
		public String id;
		public String code;
		public String name;
	}
	
}
