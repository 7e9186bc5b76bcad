/*
 * Wraps a response whose public Data holds three strings, success, tribeId and groupId, readable
 * directly or through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class AddGroupChat extends BaseBean {
	public Data data;
	public static class Data extends JsonBaseBean{
		public String success;
		public String tribeId;
		public String groupId;
		
		public String getSuccess() {
			return success;
		}
		public String getTribeId() {
			return tribeId;
		}
		public String getGroupId() {
			return groupId;
		}
		
		
	}
}
