/*
 * Supply information for a product detail: Data carries a spec flag, a main image name,
 * ProductSpec entries and a list of suppliers with prices, stock, presell flag and codes.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.ProductSpec;

import java.util.List;

public class GetProDetailSupplyInfo extends BaseBean {


	public Data data;

	public static class Data {

		/**
		 * An int flag, so an unset value reads 0.
		 */
		public int isProSpec;
		public String proImgShow;
		public List<ProductSpec> specs;
		public List<Supplylist> supplylist;
	}

	public static class Supplylist {
		public String id;
		public int presell;
		/**
		 * Both prices are doubles and carry binary floating-point rounding.
		 */
		public double proPrice;
		public String proSupName;
		public String proSupCity;
		/**
		 * Stock is a plain int here.
		 */
		public int proRes;
		public String proSupCode;
		public String proCode;
		public double retailPrice;
	}
}
