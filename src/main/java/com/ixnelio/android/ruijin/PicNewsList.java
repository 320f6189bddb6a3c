/*
 * Reuses NewsList's UI and event setup, then loads catalog "1" in initData. Its loadNewsList
 * override installs an empty NewsListAdapter of type TYPED_LIST_1 on newsList's ListView, so the
 * list shows no articles.
 */
package com.ixnelio.android.ruijin;

import com.welnera.vo.ArticleOutlineVO;
import com.ixnelio.android.ruijin.view.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PicNewsList extends NewsList {
	@Override
	public void initUI() {
		super.initUI();
	}
	
	@Override
	public void initData() {
		super.initData();
		loadNewsList("1");
	}
	
	/**
	 * 装入新闻列表
	 * @param catalogId
	 */
	@Override
	public void loadNewsList(String catalogId){
		List<ArticleOutlineVO> news = new ArrayList<ArticleOutlineVO>();
		newsList.getListView().setAdapter(new NewsListAdapter(this, news, NewsListAdapter.TYPED_LIST_1));
	}
	
	@Override
	public void hookEvent() {
		super.hookEvent();
	}
}
