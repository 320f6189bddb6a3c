package com.welnera.wsresult;

import com.welnera.vo.FavoritArticleVO;

import java.util.List;

public class FavoritArticleResult extends Result {
	public List<FavoritArticleVO> list;
}
