package com.fennoro.olftb.bean;

/**
 * Public-field holder. createTime is a numeric timestamp, while time and createTimeStr hold text.
 */
public class CommentBean {

	public String wContent;
	public String wName;
	// 评论id
	public String commentId;
	// 艺人用户id
	public String userId;
	// 回复艺人用户id
	public String commentedUserId;
	// 排名
	public String rank;
	public String name;
	public String head;
	// 评论内容
	public String content;
	// 评论时间
	public String time;

	// 时间戳
	public long createTime;
	// 格式化后的时间
	public String createTimeStr;
	public String commentedName;
	// 当前用户是否为评论者
	public int isReply;
	// 作品id
	public String id;
	

}
