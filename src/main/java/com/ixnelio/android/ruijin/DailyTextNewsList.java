/*
 * A NewsList variant that shows an empty list in the TYPED_LIST_2 style instead of fetching
 * articles. Each row opens DailyClassList for the tapped issue, passing the product and
 * titleString inherited from NewsList.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnera.vo.ArticleOutlineVO;
import com.ixnelio.android.ruijin.view.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DailyTextNewsList extends NewsList {

	@Override
	public void initUI() {
		super.initUI();
	}

	@Override
	public void initData() {
		super.initData();
		// The catalog ID is ignored by the override below.
		loadNewsList("1");
	}

	@Override
	public void loadNewsList(String catalogId) {
		List<ArticleOutlineVO> news = new ArrayList<ArticleOutlineVO>();
		newsList.getListView().setAdapter(
				new NewsListAdapter(this, news, NewsListAdapter.TYPED_LIST_2));
	}

	@Override
	public void hookEvent() {
		super.hookEvent();
		// Set after super.hookEvent, so it replaces any item listener the base class installed.
		newsList.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// getItemAtPosition goes through the list's own adapter, so header rows
						// are counted in position.
						ArticleOutlineVO outline = (ArticleOutlineVO) parent
								.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.setClass(DailyTextNewsList.this,
								DailyClassList.class);
						String articleId = outline.id;
						intent.putExtra("articleId", articleId);
						intent.putExtra("product", product);
						intent.putExtra("title", titleString);
						startActivity(intent);
					}
				});
	}

}
