/*
 * Shows stock search results for a key, split into sub catalog tabs. initData reads the key and
 * catalogId, installs an empty adapter and starts loadCatalog. Its message 1 fills the category
 * bar, builds the per-tab page and timestamp maps once, and selects the first tab. Choosing a tab
 * runs a first-page search, and message 2 pushes articleList into the adapter. onMore fetches the
 * next page and appends it, while pull-down and the refresh button search the current tab again.
 * The shared lists are CopyOnWriteArrayList, so background writes and UI reads do not raise
 * ConcurrentModificationException.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.welnera.android.services.Imp.InformationService;
import com.welnera.android.services.Imp.StockService;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GuSoResult extends BaseActivity implements PullDownView.OnPullDownListener {

	/**
	 * The flag is reset in initData and cleared in the posted runnable, so the automatic first-tab
	 * selection happens once per catalog load.
	 */
	private boolean mFirst = true;

	protected TopBar topBar;
	protected CategoryBar categoryBar;
	protected PullDownView newsList;

	/**
	 * loadCatalog fills this list, and the category bar and the page maps are built from it.
	 */
	private CopyOnWriteArrayList<SubCatalogVO> subCatalogList = new CopyOnWriteArrayList<SubCatalogVO>();
	/**
	 * The first-page search replaces this list and onMore appends to it. The adapter's data is set
	 * from it.
	 */
	private CopyOnWriteArrayList<ArticleOutlineVO> articleList = new CopyOnWriteArrayList<ArticleOutlineVO>();

	protected InformationService infoService;
	protected StockService stockService;

	/**
	 * This is the last searched sub catalog; onMore, onRefresh and the refresh button all act on
	 * it.
	 */
	protected String mCatalogId;
	protected String mCatalogName;
	protected String mSubCatalogId;

	/* 搜索关键字 */
	private String searchKey;

	protected String product;

	/* 各栏目列表的时间戳，加载更多时提交 */
	private Map<String, String> timestamps;
	/* 当前页码 */
	private Map<String, Integer> pages;

	/**
	 * loadCatalog replaces this value with the catalog name, but the top bar title is set only
	 * once, in initData.
	 */
	protected String titleString;

	@Override
	public void initUI() {
		setContentView(R.layout.newslist);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_REFRESH);
		categoryBar = (CategoryBar) findViewById(R.id.categoryBar);
		newsList = (PullDownView) findViewById(R.id.newsList);
		// Both services need application.userAgent, so this line depends on the application being
		// ready by initUI.
		stockService = new StockService(application.userAgent);
		infoService = new InformationService(application.userAgent);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String catalogId = intent.getStringExtra("catalogId");
		searchKey = intent.getStringExtra("key");
		
		mCatalogId = catalogId;
		titleString = "股搜";
		loadCatalog(catalogId);
		mFirst = true;

		topBar.setTitleText(titleString);
		newsList.notifyDidLoad();
		List<ArticleOutlineVO> news = new ArrayList<ArticleOutlineVO>();
		// The adapter starts empty so that getListAdapter always finds a NewsListAdapter; later
		// loads change its data instead of replacing it.
		newsList.getListView().setAdapter(
				new NewsListAdapter(this, news, NewsListAdapter.TYPED_LIST_2));
	}

	/**
	 * 首次加载时选中栏目选择条的第一个栏目
	 */
	private void selectFirst() {
		if (mFirst) {
			// post queues the selection on the UI thread, so it runs after the current handler
			// message has finished setting the categories.
			categoryBar.post(new Runnable() {

				@Override
				public void run() {
					categoryBar.setSelection(0);
					mFirst = false;
				}
			});
		}
	}

	private void loadCatalog(final String catalogId) {
		BackgroundTask task = new BackgroundTask(mHandler, this) {
			@Override
			public void doInBackground() {
				try {
					SubCatalogResult result = infoService
							.subCatalog(catalogId);
					// Only a non-zero code with a list updates anything. A code of 0 sends no
					// message, so neither the category bar nor an error toast appears.
					if (result.code != 0 && result != null
							&& result.list != null) {
						subCatalogList.clear();
						subCatalogList.addAll(result.list);
						titleString = result.catalog.name;
						// Fields are filled before the message is sent, so the handler reads the
						// new subCatalogList and titleString.
						mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		};
		task.excute();
	}

	private void loadArticleList(String subCatalogId) {
		loadArticleList(subCatalogId, true);
	}

	private void loadArticleList(final String subCatalogId,
			final boolean useCache) {
		// The id is recorded before the request starts, so refresh and onMore target this tab even
		// while the search is pending.
		mSubCatalogId = subCatalogId;
		BackgroundTask task = new BackgroundTask(mHandler, this) {
			@Override
			public void doInBackground() {
				try {
					ArticleOutlineResult result = stockService.search(searchKey, subCatalogId,
							LOAD_NUM);
					if (result.code != 0 && result != null
							&& result.list != null) {
						// 缓存文章列表
						articleList.clear();
						articleList.addAll(result.list);
						// An empty result leaves the page and timestamp unchanged. It still sends
						// message 2, which shows an empty list.
						if (!articleList.isEmpty()) {
							product = articleList.get(0).product;
							// The page resets to 1 and the timestamp is saved, so the next onMore
							// asks for page 2 with this timestamp.
							timestamps.put(subCatalogId, result.timestamp);
							pages.put(subCatalogId, 1);
						}
						mHandler.sendEmptyMessage(2);
					} else {
						// A zero code or a missing list shows the network error toast and ends the
						// pull-down refresh.
						mHandler.sendEmptyMessage(0);
					}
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
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Selecting a tab starts its search and records its name, which is passed as the title
		// when an article opens.
		categoryBar.setOnItemSelectedListener(new HorizontalItemSelectedListener() {

			@Override
			public void onItemSeleted(int index) {
				SubCatalogVO item = (SubCatalogVO) categoryBar.getItem(index);
				loadArticleList(item.id);
				mCatalogName = item.name;
			}
		});
		newsList.setOnPullDownListener(this);
		newsList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Asking the parent by position lets the list's own adapter account for any header
				// rows.
				loadNewsContent((ArticleOutlineVO)parent.getItemAtPosition(position));
			}
		});
		topBar.setRefreshButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any tab has been selected there is nothing to refresh, so the button does
				// nothing.
				if(mSubCatalogId != null) 
					loadArticleList(mSubCatalogId, false);
			}
		});
	}
	
	/**
	 * A null article starts nothing.
	 */
	public void loadNewsContent(ArticleOutlineVO article) {
		Intent intent = new Intent();
		if (article != null) {
			String articleId = article.id;
			intent.putExtra("articleId", articleId);
			intent.putExtra("product", article.product);
			intent.putExtra("title", mCatalogName);
			intent.setClass(this, NewsContent.class);
			startActivity(intent);
		}
	}
	
	public NewsListAdapter getListAdapter() {
		NewsListAdapter adapter;
		// When headers or footers are present, ListView wraps its adapter in
		// HeaderViewListAdapter. Unwrapping reaches the NewsListAdapter set in initData.
		if (newsList.getListView().getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (NewsListAdapter) ((HeaderViewListAdapter) newsList
					.getListView().getAdapter()).getWrappedAdapter();
		} else {
			adapter = (NewsListAdapter) newsList.getListView().getAdapter();
		}
		return adapter;
	}

	public void onMore() {
		// Requests the stored page plus one and on success stores that page. For example, stored 1
		// requests page 2 and then stores 2. Until the catalog has loaded and a sub catalog is
		// selected there is no page to go on from.
		if (pages == null || pages.get(mSubCatalogId) == null) {
			newsList.notifyDidMore();
			return;
		}
		// The argument passed to execute, the stored page plus one, arrives in doInBackground as
		// page[0].
		new AsyncTask<Integer, Integer, CopyOnWriteArrayList<ArticleOutlineVO>>() {
			@Override
			protected CopyOnWriteArrayList<ArticleOutlineVO> doInBackground(
					Integer... page) {
				CopyOnWriteArrayList<ArticleOutlineVO> tmpList = new CopyOnWriteArrayList<ArticleOutlineVO>();
				try {
					// The request reuses the timestamp saved by this tab's first-page search.
					ArticleOutlineResult result = stockService.search(searchKey, mSubCatalogId, LOAD_NUM, 
							page[0], timestamps.get(mSubCatalogId));
					// The page advances only on code 1. A failed or throwing request returns null,
					// which shows the network error toast.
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
					Toast.makeText(GuSoResult.this, "网络通信错误！！", Toast.LENGTH_SHORT).show();
				} else if (list.size() > 0) {
					articleList.addAll(list);
					getListAdapter().notifyDataSetChanged();
				} else {
					Toast.makeText(GuSoResult.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				// notifyDidMore runs in every branch, so the loading state always ends.
				newsList.notifyDidMore();
			}
		}.execute(pages.get(mSubCatalogId) + 1);
	}

	@Override
	public void onRefresh() {
		// Pull-down repeats the first-page search for the current tab.
		loadArticleList(mSubCatalogId);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 is a network error, 1 means sub catalogs loaded and 2 means a first page of
			// articles is ready.
			switch (msg.what) {
			case 0:
				Toast.makeText(GuSoResult.this, "网络通信错误！！", Toast.LENGTH_SHORT).show();
				newsList.notifyDidRefresh();
				break;
			case 1:
				categoryBar.setCategories(subCatalogList);
				// The maps are built only once, from the first sub catalog list: every tab starts
				// at page 1 with a null timestamp.
				if (timestamps == null || pages == null) {
					timestamps = new HashMap<String, String>();
					pages = new HashMap<String, Integer>();
					for (SubCatalogVO c : subCatalogList) {
						timestamps.put(c.id, null);
						pages.put(c.id, 1);
					}
				}
				selectFirst();
				// With a single sub catalog the tab bar is hidden, leaving just the list.
				if (subCatalogList.size() == 1) {
					categoryBar.post(new Runnable() {
						@Override
						public void run() {
							categoryBar.setVisibility(View.GONE);
						}
					});
				}
				break;
			case 2:
				setAdapterData();
				break;
			}}
	};

}
