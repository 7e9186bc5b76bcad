/*
 * Maps a paged order list nested three levels deep. Each Order has an id, a number, a total price
 * and Groups, and each Group holds a name and its Products. pricetotal is stored as sent; nothing
 * sums the products.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class CommentMangerList extends BaseBean {
	public DataContent data;

	public static class DataContent {
		public PageContent page;
		public List<Order> orders;
	}

	public static class PageContent {
		public int pagetotal;
		public int page;
	}

	public static class Order {
		public String id;
		public String ordNumber;
		public double pricetotal;
		public List<Group> groups;
	}

	public static class Group {
		public String name;
		public List<Product> pros;
	}

	public static class Product {
		public String id;
		public String protitle;
		public double price;
		public String image;
		public int number;
	}
}
