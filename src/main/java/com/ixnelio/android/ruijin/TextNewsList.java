/*
 * Shows a news list that calls the NewsList base setup, then, in initData, loads catalog "1";
 * loading installs a NewsListAdapter in TYPED_LIST_2 mode over a new list.
 */
package com.ixnelio.android.ruijin;

import com.welnera.vo.ArticleOutlineVO;
import com.ixnelio.android.ruijin.view.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextNewsList extends NewsList {
	@Override
	public void initUI() {
		super.initUI();
	}
	
	@Override
	public void initData(){
		super.initData();
		this.loadNewsList("1");
	}
	
	@Override
	public void loadNewsList(String catalogId){
		List<ArticleOutlineVO> newsList = new ArrayList<ArticleOutlineVO>();
		this.newsList.getListView().setAdapter(new NewsListAdapter(this, newsList,NewsListAdapter.TYPED_LIST_2));
	}
	
	@Override
	public void hookEvent() {
		super.hookEvent();
	}
}
