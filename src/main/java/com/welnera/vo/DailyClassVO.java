package com.welnera.vo;

import java.util.List;

public class DailyClassVO {
	public String className;
	public List<ArticleOutlineVO> list;
}
