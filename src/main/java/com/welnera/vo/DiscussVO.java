package com.welnera.vo;

public class DiscussVO {
	public String id;
	public String product;
	public String articleId;
	public String userId;
	public String userNick;
	public String content;
	public String commentDate;
	public DiscussVO quoteVO;
}
