/*
 * Lists the comments on an article, named by the "product" and "articleId" extras, with a ReplyBar
 * at the bottom for posting and quoting. loadComments fetches the first page in a BackgroundTask
 * that replaces comments and posts 1 on success or 0 on any failure to mHandler, which passes the
 * list to the CommentAdapter. The first page is loaded at start, on the refresh button and on
 * pull-down. onMore appends later pages using the page and timestamp kept from that load. A
 * comment posted through the bar is appended locally without a reload.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.welnera.android.services.Imp.DicussService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.fresh.PullDownView;
import com.welnera.vo.DiscussVO;
import com.welnera.wsresult.DiscussResult;
import com.ixnelio.android.ruijin.view.CommentAdapter;
import com.ixnelio.android.ruijin.view.ReplyBar;
import com.ixnelio.android.ruijin.view.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentList extends BaseActivity implements PullDownView.OnPullDownListener {

	private TopBar topBar;
	private PullDownView commentsList;
	private List<DiscussVO> comments;
	private int page;

	private ReplyBar bottomBar;

	private String articleId;
	private String product;
	private boolean favorit;
	private DicussService service;
	private String timestamp;

	/**
	 * Any code other than 1 is treated as a failure. The refresh state is closed on both paths.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommentAdapter adapter = getListAdapter();
				adapter.setData(comments);
				updateAdapter();
				commentsList.notifyDidRefresh();
			} else {
				Toast.makeText(CommentList.this, "网络通信失败", Toast.LENGTH_SHORT)
						.show();
				commentsList.notifyDidRefresh();
			}
		}
	};

	@Override
	public void initUI() {
		setContentView(R.layout.comments);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_REFRESH);
		commentsList = (PullDownView) findViewById(R.id.replyList);
		bottomBar = (ReplyBar) findViewById(R.id.bottomBar);
		// loadComments needs service to be set before it runs.
		service = new DicussService(application.userAgent);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		product = intent.getStringExtra("product");
		articleId = intent.getStringExtra("articleId");
		// Defaults to false when the extra is absent.
		favorit = intent.getBooleanExtra("favorit", false);

		bottomBar.setData(articleId, application.currentUser, product, favorit);

		comments = new ArrayList<DiscussVO>();
		CommentAdapter adapter = new CommentAdapter(this, comments);
		commentsList.getListView().setAdapter(adapter);
		commentsList.notifyDidLoad();

		// The load runs in the background and assigns comments when it returns. Until then the
		// empty list and adapter set up above are what the view shows.
		loadComments(product, articleId);
	}

	@Override
	public void hookEvent() {
		topBar.setBackButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		topBar.setRefreshButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadComments(product, articleId);
			}
		});
		// new comment added, to update the list immediatealy
		bottomBar.setAfterPostComment(new ReplyBar.IPostComment() {

			@Override
			public void afterPost() {
				// Skips the local append if the list view was never found.
				if (commentsList != null) {
					BaseAdapter adapter = getListAdapter();
					comments.add(bottomBar.getReplyVO());
					adapter.notifyDataSetChanged();
					commentsList.invalidate();
				}
			}
		});

		commentsList.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's tag is cast to DiscussVO. A row with no tag passes null to
						// quoteReply.
						bottomBar.quoteReply((DiscussVO) view.getTag());
					}
				});

		commentsList.setOnPullDownListener(this);
	}

	private void loadComments(final String product, final String articleId) {
		BackgroundTask task = new BackgroundTask(mHandler, this) {

			@Override
			public void doInBackground() {
				try {
					// The first page is fixed at 10 items here, while onMore asks for LOAD_NUM.
					DiscussResult result = service.list(product, articleId, 10);
					if (result.code == 1) {
						comments = result.list;
						mHandler.obtainMessage(1).sendToTarget();
						// Stores the server timestamp and resets paging, so the next onMore
						// requests page 2.
						timestamp = result.timestamp;
						page = 1;
					} else {
						mHandler.obtainMessage(0).sendToTarget();
					}
				} catch (Exception e) {
					mHandler.obtainMessage(0).sendToTarget();
					e.printStackTrace();
				}
			}

		};
		task.excute();
	}

	/**
	 * Unwraps the adapter when the list holds a HeaderViewListAdapter around it. Any other adapter
	 * type fails the cast.
	 */
	public CommentAdapter getListAdapter() {
		CommentAdapter adapter;
		if (commentsList.getListView().getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (CommentAdapter) ((HeaderViewListAdapter) commentsList
					.getListView().getAdapter()).getWrappedAdapter();
		} else {
			adapter = (CommentAdapter) commentsList.getListView().getAdapter();
		}
		return adapter;
	}

	/**
	 * Only hands over the current list. Callers close the refresh or the more state themselves.
	 */
	public void updateAdapter() {
		CommentAdapter adapter = getListAdapter();
		adapter.setData(comments);
	}

	@Override
	public void onMore() {
		new AsyncTask<Integer, Integer, CopyOnWriteArrayList<DiscussVO>>() {

			@Override
			protected CopyOnWriteArrayList<DiscussVO> doInBackground(
					Integer... pParams) {
				CopyOnWriteArrayList<DiscussVO> tmpList = new CopyOnWriteArrayList<DiscussVO>();
				try {
					DiscussResult result = service.list(product, articleId,
							LOAD_NUM, pParams[0], timestamp);
					if (result.code == 1) {
						tmpList.addAll(result.list);
					} else {
						// null marks a failed request, so onPostExecute can tell it apart from an
						// empty page, which means no more data.
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return tmpList;
			}

			@Override
			protected void onPostExecute(CopyOnWriteArrayList<DiscussVO> result) {
				if (result == null) {
					Toast.makeText(CommentList.this, "网络通信失败", Toast.LENGTH_SHORT).show();
				} else if (result.size() > 0) {
					// page moves only when items arrive. Example: after a first load page is 1; a
					// page-2 fetch with 5 items sets it to 2, so the next request is page 3. An
					// empty or failed fetch repeats the same page next time.
					page++;
					comments.addAll(result);
					updateAdapter();
				} else {
					Toast
							.makeText(CommentList.this, "没有更多数据",
									Toast.LENGTH_SHORT).show();
				}
				commentsList.notifyDidMore();
			}

		}.execute(page + 1);
	}

	@Override
	public void onRefresh() {
		loadComments(product, articleId);
	}
}
