/*
 * Wraps an IntoList.Into with an int isChose that starts at 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class IntoWithState {
	
	public IntoList.Into into;
	public int isChose = 0;
	
}
