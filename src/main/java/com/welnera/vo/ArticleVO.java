package com.welnera.vo;

public class ArticleVO {
	public String id;
	public String product;
	public String title;
	public String content;
	public String updateTime;
	public boolean favorit;
}
