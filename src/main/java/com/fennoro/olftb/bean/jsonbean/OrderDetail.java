/*
 * Order detail response built from public-field classes: data wraps one Order, which holds
 * receiver address parts, contact details, money totals as doubles, and lists of Product lines and
 * Logi records.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OrderDetail extends BaseBean {

	public DataContent data;
	
	public static class DataContent {
        public Order order;
	}
	
	public static class Order {
	    public String id;
	    public String codeCode;
	    public String ordNumber;
	    public int state;
	    public String recName;
	    public String rectelPhone;
	    public String recProv;
	    public String recCity;
	    public String recArea;
	    public String address;
	    public String remarks;
	    public String ywtel;
	    /**
	     * Product lines, each with a quantity, a unit price and integer isAppraise and proType
	     * flags.
	     */
	    public List<Product> pros;
	    /**
	     * Logi entries, each holding logisticsName, logisticsNumber, a phone and outPerson as
	     * strings.
	     */
	    public List<Logi> logis;
	    public double ordMoney;
	    public double pricetotal;
	    public double otherMoney;
	    public double trueGetMoney;
	    public double ungetMoney;
	    public String maybeDate;
	    public String maybeDateStr;
	    public String expType;
	    public String contactPerson;
	    public String contactTel;
	    
	}
	
	public static class Product {
	    public String id;
	    public String proCode;
	    public String protitle;
	    public int number;
	    public double price;
	    public String image;
	    public int isAppraise;
	    public int proType;
	}
	
	public static class Logi {
	    public String id;
	    public String logisticsName;
	    public String logisticsNumber;
	    public String logistrcsPhone;
	    public String outPerson;
	    
	}
	
}
