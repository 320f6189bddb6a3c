package com.welnera.wsresult;

import com.welnera.vo.ArticleOutlineVO;

import java.util.List;

public class ArticleOutlineResult extends Result {
	public List<ArticleOutlineVO> list;
	public String timestamp;
}
