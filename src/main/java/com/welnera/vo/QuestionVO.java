package com.welnera.vo;

public class QuestionVO {
	public String title;
	public String userName;

	public QuestionVO(String title, String userName) {
		this.title = title;
		this.userName = userName;
	}
}
