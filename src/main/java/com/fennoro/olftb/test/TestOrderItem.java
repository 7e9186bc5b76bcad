/*
 * Mutable data holder for an order: a code, a total kept as text, an integer state and a list of
 * child product items. The constructor sets all four at once, and the setters change one field at
 * a time.
 */
package com.fennoro.olftb.test;

import java.util.List;

public class TestOrderItem {
	private String code;
	private String total;
	private int orderstate;
	private List<TestProductItem> childs;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<TestProductItem> getChilds() {
		return childs;
	}
	public void setChilds(List<TestProductItem> childs) {
		this.childs = childs;
	}
	public int getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
	}
	/**
	 * The list passed in is stored as given, so later changes the caller makes to it show through
	 * getChilds.
	 */
	public TestOrderItem(String code, String total,int orderstate,
			List<TestProductItem> childs) {
		super();
		this.code = code;
		this.total = total;
		this.orderstate = orderstate;
		this.childs = childs;
	}
	
	
}
