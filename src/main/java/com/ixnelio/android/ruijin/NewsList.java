/*
 * Base for news list screens split into sub-catalog tabs. initData loads the sub-catalogs in a
 * background task. Message 1 then fills the CategoryBar, creates the per-tab page and timestamp
 * maps and selects the first tab, whose listener calls the subclass's loadNewsList and fetches
 * page one, delivered as message 2 into the adapter. Pull-down refresh and the refresh button
 * reload page one of the current tab, while onMore requests the next page with the tab's stored
 * timestamp and appends it. Subclasses must install a NewsListAdapter on the PullDownView's list,
 * since getListAdapter casts to it.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.welnera.android.services.Imp.InformationService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.fresh.PullDownView;
import com.welnera.vo.ArticleOutlineVO;
import com.welnera.vo.SubCatalogVO;
import com.welnera.wsresult.ArticleOutlineResult;
import com.welnera.wsresult.SubCatalogResult;
import com.ixnelio.android.ruijin.view.CategoryBar;
import com.ixnelio.android.ruijin.view.HorizontalItemSelectedListener;
import com.ixnelio.android.ruijin.view.NewsListAdapter;
import com.ixnelio.android.ruijin.view.TopBar;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 所有新闻列表的父类
 * 
 */
public abstract class NewsList extends BaseActivity implements PullDownView.OnPullDownListener {

	/**
	 * Cleared only inside the posted selection, so tab 0 is chosen automatically just the first
	 * time the catalog arrives.
	 */
	private boolean mFirst = true;

	/**
	 * The two lists are filled by background tasks and read on the main thread; copy-on-write lets
	 * readers iterate while a writer replaces the contents.
	 */
	private CopyOnWriteArrayList<SubCatalogVO> subCatalogList = new CopyOnWriteArrayList<SubCatalogVO>();
	/** 文章时间戳：刷新时记录时间戳 */
	private Map<String, String> timestamps;
	/**
	 * Keyed by sub-catalog id: pages holds the last page loaded and timestamps the value returned
	 * with page one. onMore sends both and updates pages.
	 */
	private Map<String, Integer> pages;
	private CopyOnWriteArrayList<ArticleOutlineVO> articleList = new CopyOnWriteArrayList<ArticleOutlineVO>();
	protected CategoryBar categoryBar;
	protected String mCatalogId;
	protected String titleString;
	protected String mSubCatalogId, mCatalogName;
	protected String product;
	protected PullDownView newsList;
	protected TopBar topBar;
	protected InformationService service;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(NewsList.this, "网络通信错误！！", Toast.LENGTH_SHORT).show();
				newsList.notifyDidRefresh();
				break;
			case 1:
				categoryBar.setCategories(subCatalogList);
				// Built once, with page 1 and no timestamp for each id, so a later catalog message
				// keeps what was recorded.
				if (timestamps == null || pages == null) {
					timestamps = new HashMap<String, String>();
					pages = new HashMap<String, Integer>();
					for (SubCatalogVO c : subCatalogList) {
						timestamps.put(c.id, null);
						pages.put(c.id, 1);
					}
				}
				selectFirst();
				// Posted after the selection runnable, so with a single sub-catalog the tab strip
				// hides once that tab is selected and its list is loading.
				if (subCatalogList.size() == 1) {
					categoryBar.post(new Runnable() {

						public void run() {
							categoryBar.setVisibility(View.GONE);
						}

					});
				}
				break;
			case 2:
				setAdapterData();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void initUI() {
		setContentView(R.layout.newslist);
		topBar = (TopBar) this.findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_REFRESH);
		categoryBar = (CategoryBar) this.findViewById(R.id.categoryBar);
		newsList = (PullDownView) this.findViewById(R.id.newsList);

		service = new InformationService(application.userAgent);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String catalogId = intent.getStringExtra("catalogId");
		mCatalogId = catalogId;
		titleString = intent.getStringExtra("catalogString");
		loadCatalog(catalogId);
		mFirst = true;
		topBar.setTitleText(titleString);
		newsList.notifyDidLoad();
	}

	private void selectFirst() {
		if (mFirst)
			categoryBar.post(new Runnable() {

				public void run() {
					categoryBar.setSelection(0);
					mFirst = false;
				}

			});
	}

	// load subcatlog list
	private void loadCatalog(final String catalogId) {
		BackgroundTask task = new BackgroundTask(mHandler, this) {

			@Override
			public void doInBackground() {
				try {
					SubCatalogResult result = service.subCatalog(catalogId);
					// A code of 0 or a missing list ends the task without any message, leaving the
					// screen without tabs and showing no toast.
					if (result.code == 0 || result == null || result.list == null) {
						return;
					}
					subCatalogList.clear();
					subCatalogList.addAll(result.list);
					// The server's catalog name is stored, but the top bar keeps the title taken
					// from the intent.
					titleString = result.catalog.name;
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		};

		task.excute();

	}

	// 加载子栏目的文章简介列表
	private void loadArticleList(String subCatalogId) {
		loadArticleList(subCatalogId, true);
	}

	private void loadArticleList(final String subCatalogId, boolean useCache) {
		// Set before the fetch, so refresh and onMore already target the newly selected tab while
		// its first page loads.
		mSubCatalogId = subCatalogId;
		BackgroundTask task = new BackgroundTask(mHandler, this) {
			public void doInBackground() {
				try {
					ArticleOutlineResult result = service.articlelist(subCatalogId, LOAD_NUM);
					if (result.code == 0 || result == null || result.list == null) {
						mHandler.sendEmptyMessage(0);
						return;
					}
					articleList.clear();
					articleList.addAll(result.list);
					// Only a non-empty first page resets paging. For example, after pages 1 to 3
					// were loaded, a refresh stores the new timestamp and page 1, so the next
					// onMore asks for page 2; an empty reply keeps the old values.
					if (!result.list.isEmpty()) {
						product = articleList.get(0).product;
						timestamps.put(subCatalogId, result.timestamp);
						pages.put(subCatalogId, 1);
					}
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		};
		task.excute();

	}

	private void setAdapterData() {
		NewsListAdapter adapter = getListAdapter();
		adapter.setData(articleList);
		newsList.notifyDidRefresh();
	}

	@Override
	public void hookEvent() {
		topBar.setBackButtonListener(new View.OnClickListener() {

			public void onClick(View v) {
				goBack();
			}
		});

		categoryBar.setOnItemSelectedListener(new HorizontalItemSelectedListener() {

			public void onItemSeleted(int index) {
				SubCatalogVO item = (SubCatalogVO) categoryBar.getItem(index);
				// The subclass hook runs first, then the first page of the tab is fetched.
				loadNewsList(item.id);
				loadArticleList(item.id);
				mCatalogName = item.name;
			}
		});
		newsList.setOnPullDownListener(this);

		/** listView item click listener */
		newsList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loadNewsContent((ArticleOutlineVO) parent.getItemAtPosition(position));
			}
		});

		topBar.setRefreshButtonListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mSubCatalogId != null)
					loadArticleList(mSubCatalogId, false);
			}
		});

	}

	public void loadNewsContent(ArticleOutlineVO article) {
		Intent intent = new Intent();
		if (article != null) {
			String articleId = article.id;
			intent.putExtra("articleId", articleId);
			intent.putExtra("product", article.product);
			// The sub-catalog name becomes the title that NewsContent shows in its top bar when it
			// is non-empty.
			intent.putExtra("title", mCatalogName);
			intent.setClass(NewsList.this, NewsContent.class);
			startActivity(intent);
		}
	}

	public NewsListAdapter getListAdapter() {
		NewsListAdapter adapter;
		// The list may be wrapped in a HeaderViewListAdapter when it has headers or footers, so
		// the wrapped adapter is unwrapped; any other adapter type makes the cast fail.
		if (newsList.getListView().getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (NewsListAdapter) ((HeaderViewListAdapter) newsList.getListView().getAdapter()).getWrappedAdapter();
		} else {
			adapter = (NewsListAdapter) newsList.getListView().getAdapter();
		}
		return adapter;
	}

	// 子菜单新闻列表,由子类实现
	public abstract void loadNewsList(String subCatalogId);

	@Override
	public void onMore() {
		// Until the catalog has loaded and a sub-catalog is selected there is no page to go on from.
		if (pages == null || pages.get(mSubCatalogId) == null) {
			newsList.notifyDidMore();
			return;
		}
		// Worked case: pages holds 2 for the current tab, so page 3 is requested. On code 1 the
		// page is recorded as 3 in the background before the rows are appended, while a failure
		// keeps 2, so the next pull asks for 3 again.
		new AsyncTask<Integer, Integer, CopyOnWriteArrayList<ArticleOutlineVO>>() {

			@Override
			protected CopyOnWriteArrayList<ArticleOutlineVO> doInBackground(Integer... page) {
				// null when the call throws or code != 1, so a failure shows the network error
				// toast rather than "no more data".
				CopyOnWriteArrayList<ArticleOutlineVO> tmpList = new CopyOnWriteArrayList<ArticleOutlineVO>();
				try {
					ArticleOutlineResult result = service.articlelist(mSubCatalogId, LOAD_NUM, page[0], timestamps.get(mSubCatalogId));
					if (result.code == 1) {
						pages.put(mSubCatalogId, page[0]);
						tmpList.addAll(result.list);
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return tmpList;
			}

			@Override
			protected void onPostExecute(CopyOnWriteArrayList<ArticleOutlineVO> list) {
				if (list == null) {
					Toast.makeText(NewsList.this, "网络通信错误！！", Toast.LENGTH_SHORT).show();
				} else if (list.size() > 0) {
					articleList.addAll(list);
					getListAdapter().notifyDataSetChanged();
				} else {
					Toast.makeText(NewsList.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				// Called on every outcome so the load-more state always ends.
				newsList.notifyDidMore();
			}
		}.execute(pages.get(mSubCatalogId) + 1);
	}

	// 重新刷新当前类型文章列表
	@Override
	public void onRefresh() {
		// Reloads page one of the current tab, which also resets its page count when the reply is
		// non-empty.
		loadArticleList(mSubCatalogId);
	}
}
