/*
 * Share content for a product detail: title, url, content and icon as public strings in Data.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetProDetailShare extends BaseBean {


	public Data data;

	public static class Data {

		public String title;
		public String url;
		public String content;
		public String icon;

	}
}
