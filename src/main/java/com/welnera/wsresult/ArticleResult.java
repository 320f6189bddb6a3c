package com.welnera.wsresult;

import com.welnera.vo.ArticleVO;

public class ArticleResult extends Result {
	public ArticleVO article;
}
