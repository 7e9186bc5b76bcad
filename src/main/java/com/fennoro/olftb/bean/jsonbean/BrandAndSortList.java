/*
 * Maps a response whose data holds two lists, brands and sorts; each item in both is a code and
 * name pair.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class BrandAndSortList extends BaseBean {
	public DataContent data;
	public static class DataContent{
		public List<Brand> brands;
		public List<Sort> sorts;
	}
	public static class Brand{
		public String code;
		public String name;
	}
	public static class Sort{
		public String code;
		public String name;
	}
}
