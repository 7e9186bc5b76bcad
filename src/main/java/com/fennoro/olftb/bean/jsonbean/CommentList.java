/*
 * Maps a paged comment list: data holds a PageContent with pagetotal and page, plus Comment
 * entries that keep datetime and datetimeStr as separate strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class CommentList extends BaseBean {
	public DataContent data;
	public static class DataContent{
		public PageContent page;
		public List<Comment> comments;
	}
	
	public static class PageContent{
		public int pagetotal;
		public int page;
	}
	
	public static class Comment{
		public String name;
		public String head;
		public String content;
		public String datetime;
		public String datetimeStr;
		public String id;
	}
}
