package com.welnera.vo;

public class FavoritArticleVO {
	public String articleId;
	public String product;
	public String title;
}
