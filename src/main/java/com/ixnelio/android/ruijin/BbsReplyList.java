/*
 * Shows the replies to one forum topic, passed in the "topic" extra, in a pull-down list. It
 * reloads the first page on every resume and on pull-to-refresh, and appends later pages on
 * "more". The first load runs in a BackgroundTask whose worker replaces replys and posts a code to
 * mHandler: 1 for success, 2 for a non-1 result code, 0 for an exception. The page and timestamp
 * stored by that load drive the next-page requests in onMore. The reply button or a tapped row
 * opens BbsReply with a reply and a position flag.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.welnera.android.services.Imp.BBSService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.fresh.PullDownView;
import com.welnera.vo.BbsReplyVO;
import com.welnera.vo.BbsTopicVO;
import com.welnera.wsresult.ReplyListResult;
import com.ixnelio.android.ruijin.view.ReplyAdapter;
import com.ixnelio.android.ruijin.view.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BbsReplyList extends BaseActivity implements PullDownView.OnPullDownListener {

	private TopBar topbar;
	private BbsTopicVO topic;
	private PullDownView contentList;
	private List<BbsReplyVO> replys;
	private BBSService service;
	private int page;
	private String timestamp;

	/**
	 * Runs on the UI thread. Case 1 hands the list the worker just stored to the adapter and
	 * closes the refresh. Cases 0 and 2 only toast and close the refresh, so the list keeps what
	 * it showed before.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ReplyAdapter adapter = getListAdapter();
				adapter.setData(replys);
				updateAdapter();
				break;
			case 0:
				Toast.makeText(BbsReplyList.this, "网络故障", Toast.LENGTH_SHORT)
						.show();
				contentList.notifyDidRefresh();
				break;
			case 2:
				Toast.makeText(BbsReplyList.this, "获取失败", Toast.LENGTH_SHORT)
				.show();
				contentList.notifyDidRefresh();
				break;
			}
		}
	};

	@Override
	public void initUI() {
		setContentView(R.layout.lundao_reply);
		topbar = (TopBar) findViewById(R.id.topBar);
		contentList = (PullDownView) findViewById(R.id.contentList);
		topbar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_COMMENT);
		topbar.setCommentButtonText("回复");
	}

	@Override
	public void initData() {
		// getExtras must not be null and must hold a serializable BbsTopicVO under "topic", or
		// this fails at creation.
		service = new BBSService(application.userAgent);
		Bundle b = getIntent().getExtras();
		topic = (BbsTopicVO) b.getSerializable("topic");
		replys = new ArrayList<BbsReplyVO>();
		ReplyAdapter adapter = new ReplyAdapter(this, replys, topic);
		contentList.getListView().setAdapter(adapter);
		contentList.notifyDidLoad();
	}

	@Override
	public void hookEvent() {
		topbar.setBackButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		topbar.setCommentButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				reply();
			}
		});
		contentList.setOnPullDownListener(this);
		// row 0 is the topic head and carries no reply
		contentList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getTag() != null) {
					reply((BbsReplyVO) view.getTag());
				}
			}
		});
	}

	/**
	 * The list view may hold a HeaderViewListAdapter wrapping the ReplyAdapter, for example when
	 * header or footer rows were added. In that case the wrapped adapter is returned. Any other
	 * adapter type fails the cast.
	 */
	public ReplyAdapter getListAdapter() {
		ReplyAdapter adapter;
		if (contentList.getListView().getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (ReplyAdapter) ((HeaderViewListAdapter) contentList
					.getListView().getAdapter()).getWrappedAdapter();
		} else {
			adapter = (ReplyAdapter) contentList.getListView().getAdapter();
		}
		return adapter;
	}

	public void updateAdapter() {
		ReplyAdapter adapter = getListAdapter();
		adapter.notifyDataSetChanged();
		contentList.notifyDidRefresh();
	}

	/**
	 * Quotes the first loaded reply. With nothing loaded yet, the button does nothing.
	 */
	public void reply()
	{
		Intent intent = new Intent();
		intent.setClass(this, BbsReply.class);
		Bundle b = new Bundle();
		if (replys.size() > 0) {
			b.putSerializable("bbsReply", replys.get(0));
			b.putInt("position", 0);// 设置区别是点击了“回复”按钮跳转
			intent.putExtras(b);
			startActivity(intent);
		} else {
			return;
		}
	}

	/**
	 * Position 1 tells BbsReply a specific row was quoted, as opposed to 0 from the reply button.
	 */
	public void reply(BbsReplyVO quote)
	{
		Intent intent = new Intent();
		intent.setClass(this, BbsReply.class);
		Bundle b = new Bundle();
		b.putInt("position", 1);
		b.putSerializable("bbsReply", quote);
		intent.putExtras(b);
		startActivity(intent);
	}

	private void loadTopicReply() {

		BackgroundTask task = new BackgroundTask(mHandler, this) {

			@Override
			public void doInBackground() {
				try {
					// Always asks for the first LOAD_NUM replies, with no page or timestamp.
					ReplyListResult result = service.listReply(topic.id,
							LOAD_NUM);
					if (result.code == 1) {
						replys = result.list;
						mHandler.obtainMessage(1).sendToTarget();
						// Resets paging, so the next onMore asks for page 2. The timestamp is sent
						// back with each next-page request.
						page = 1;
						timestamp = result.timestamp;
					} else {
						mHandler.obtainMessage(2).sendToTarget();
					}
				} catch (Exception e) {
					mHandler.obtainMessage(0).sendToTarget();
					e.printStackTrace();
				}

			}
		};
		task.excute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTopicReply();
	}

	@Override
	public void onMore() {
		// The argument is page + 1. After a first load page is 1, so page 2 is fetched. A success
		// moves page to 2, and the next call asks for page 3.
		new AsyncTask<Integer, Integer, CopyOnWriteArrayList<BbsReplyVO>>() {

			@Override
			protected CopyOnWriteArrayList<BbsReplyVO> doInBackground(
					Integer... pages) {
				CopyOnWriteArrayList<BbsReplyVO> tmpList = new CopyOnWriteArrayList<BbsReplyVO>();
				try {
					ReplyListResult result = service.listReply(topic.id,
							LOAD_NUM, pages[0], timestamp);
					if (result.code == 1) {
						page++;
						tmpList.addAll(result.list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return tmpList;
			}

			protected void onPostExecute(
					CopyOnWriteArrayList<BbsReplyVO> result) {
				if (result.size() > 0) {
					replys.addAll(result);
					getListAdapter().notifyDataSetChanged();
				} else {
					Toast.makeText(BbsReplyList.this, "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
				// Called on every outcome so the footer's loading state always ends.
				contentList.notifyDidMore();
			}

		}.execute(page + 1);
	}

	@Override
	public void onRefresh() {
		loadTopicReply();
	}

}
