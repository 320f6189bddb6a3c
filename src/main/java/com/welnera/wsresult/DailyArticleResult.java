package com.welnera.wsresult;

import com.welnera.vo.ArticleOutlineVO;
import com.welnera.vo.DailyClassVO;

import java.util.List;

public class DailyArticleResult extends Result {
	public ArticleOutlineVO daily;
	public List<DailyClassVO> list;
}
