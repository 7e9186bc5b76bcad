/*
 * Pairs an AddOutPro.Product with a quantity held as a String rather than a number.
 */
package com.fennoro.olftb.bean.jsonbean;

public class AddOutProWithNumber {
	
	public AddOutPro.Product pro;
	public String number;
	
}
