/*
 * Maps a response holding success and cartNum, both kept as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

public class DeleteItemResult extends BaseBean{
	public DataContent data;
	
	public static class DataContent {
		public String success;
		public String cartNum;
	}
}
