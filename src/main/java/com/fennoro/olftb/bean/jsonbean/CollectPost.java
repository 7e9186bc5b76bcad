/*
 * Maps a response whose Data carries a success string and an int num, exposed both directly and
 * through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class CollectPost extends BaseBean {
	public Data data;
	public static class Data{
		public String success;
		public int num;
		public String getSuccess() {
			return success;
		}
		public int getNum() {
			return num;
		}
		
	}
}
