/*
 * Maps a response whose Data carries a success string and an int flag.
 */
package com.fennoro.olftb.bean.jsonbean;

public class DeleteCircleMyGroup extends BaseBean {
	public Data data;
	public static class Data{
		public String success;
		public int flag;
	}
}
