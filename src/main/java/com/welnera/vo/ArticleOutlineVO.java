package com.welnera.vo;

public class ArticleOutlineVO {
	public String id;
	public String product;
	public String title;
	public String summary;
	public String updateTime;
}
