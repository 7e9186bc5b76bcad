/*
 * Public-field holder for data.code, a single code string.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetInviteCode extends BaseBean {
	
	public Data data;
	
	public static class Data{
		public String code;
	}
}
