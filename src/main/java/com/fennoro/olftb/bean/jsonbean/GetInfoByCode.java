/*
 * Profile data carried under BaseBean: picture, intro, name, inviteCode and userId, all public
 * strings in a static Data.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetInfoByCode extends BaseBean {

	public Data data;

	public static class Data {

		public String head;
		public String intro;
		public String name;
		public String inviteCode;
		public String userId;

	}
}
