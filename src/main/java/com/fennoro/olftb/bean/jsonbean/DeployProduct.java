/*
 * Public-field holder for one product under data.pro. It holds name and content, a show image plus
 * five more image strings, spec fields, two double prices, contact details, an int num and an int
 * isFavor flag.
 */
package com.fennoro.olftb.bean.jsonbean;

public class DeployProduct extends BaseBean{
	
	public Data data;
	
	public static class Data{
		public Pro pro;
	}
	
	public static class Pro{
		
		public String id;
		public String name;
		public String content;
		public String dateTime;
		public String proImgShow;
		public String proImgOne;
		public String proImgTwo;
		public String proImgThree;
		public String proImgFour;
		public String proImgFive;
		public int isFavor;
		public String plateName;
		public String proSpecSize;
		public String color;
		public String style;
		public String met;
		public double price;
		public double priceMater;
		public String contractPerson;
		public String phone;
		public int num;
		public String time;
	}
}
