/*
 * One page of shops for an index list: Data holds Page and the shops, each IndexShop carries
 * counters, texts and a list of BProduct entries with a price.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetIndexShopList extends BaseBean{
	public Data data;

	/**
	 * Data, IndexShop, BProduct and Page are inner (non-static) classes, so each instance belongs
	 * to an enclosing GetIndexShopList and cannot be created without one.
	 */
	public class Data {
		public Page page;
		public List<IndexShop> shops;
	}

	public class IndexShop {
		public int isFavor;
		public String url;
		public String address;
		public String head;
		public String pic;
		public int favorNum;
		public int clickNum;
		public int collectNum;
		public List<BProduct> bProduct;
		public String title;
		public String into;
		public String id;
	}

	public class BProduct {
		public int isFace;
		public String id;
		public String pic;
		/**
		 * Held as a double, so it carries binary floating-point rounding.
		 */
		public double price;
	}

	public class Page {
		public int page;
		public int pagetotal;
	}

}
