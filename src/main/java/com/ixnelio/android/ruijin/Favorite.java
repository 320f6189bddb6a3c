/*
 * Lists the current user's favorite articles in a grid, and lets the user open or delete any of
 * them. initData creates the service and starts loading. Background work reports to mHandler
 * through message codes: 0 means loaded, 1 means deleted, and anything else is an error. Tapping a
 * cell stores selectedPosition and shows a dialog. Its buttons share openListener and
 * deleteListener, and both index articleList with that stored position. articleList and
 * responseMsg are written off the UI thread before the message that reads them is sent.
 */
package com.ixnelio.android.ruijin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welnera.android.services.Imp.FavoriteService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.vo.FavoritArticleVO;
import com.welnera.vo.UserVO;
import com.welnera.wsresult.FavoritArticleResult;
import com.welnera.wsresult.Result;
import com.ixnelio.android.ruijin.view.GridViewAdapter;
import com.ixnelio.android.ruijin.view.TopBar;

import java.util.List;

public class Favorite extends BaseActivity {

	private GridView favoriteList;
	private TopBar topBar;
	/**
	 * The list is replaced as a whole on each load, and both dialog buttons read from it by
	 * selectedPosition.
	 */
	private List<FavoritArticleVO> articleList;
	/**
	 * The value is set on every grid tap before the dialog shows, so it always refers to the cell
	 * last tapped.
	 */
	private int selectedPosition;

	private FavoriteService favoriteService;

	private DialogInterface.OnClickListener openListener;
	private DialogInterface.OnClickListener deleteListener;

	private String articleId;
	private String product;
	private String responseMsg;

	@Override
	public void initUI() {
		setContentView(R.layout.favoritelist);
		favoriteList = (GridView) findViewById(R.id.favoriteList);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_REFRESH);
		topBar.setTitleText("个人收藏");
	}

	@Override
	public void initData() {
		// deleteFavorit uses this field; the load task builds its own local FavoriteService
		// instead.
		favoriteService = new FavoriteService(application.userAgent);
		loadFavoriteList();
	}

	private void loadFavoriteList() {
		BackgroundTask task = new BackgroundTask(mHandler, this) {

			@Override
			public void doInBackground() {
				FavoriteService favoriteService = new FavoriteService(
						application.userAgent);
				try {
					// The request fetches by the current user's id, with 10 as the second
					// argument. A null currentUser throws here and ends as message -1.
					FavoritArticleResult result = favoriteService.list(
							application.currentUser.id, 10);
					// The list is assigned before message 0 is sent, so the handler builds its
					// adapter from the new data.
					articleList = result.list;
					mHandler.obtainMessage(0).sendToTarget();
				} catch (Exception e) {
					mHandler.obtainMessage(-1).sendToTarget();
					e.printStackTrace();
				}
			}
		};
		task.excute();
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
				// Refresh reruns the whole load, which installs a fresh adapter on success.
				loadFavoriteList();
			}
		});

		openListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The tapped article is opened in NewsContent with its articleId and product. A
				// null entry just closes the dialog.
				FavoritArticleVO article = articleList.get(selectedPosition);
				if (article != null) {
					intent.putExtra("articleId", article.articleId);
					intent.putExtra("product", article.product);
					intent.setClass(Favorite.this, NewsContent.class);
					startActivity(intent);
				}
				dialog.dismiss();
			}
		};

		deleteListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				deleteFavorit();
				dialog.dismiss();
			}
		};

		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid position is used directly as an index into articleList, the same list
				// the adapter was built from.
				selectedPosition = position;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Favorite.this);
				builder.setPositiveButton("查看", openListener);
				builder.setNegativeButton("删除", deleteListener);
				builder.show();
			}

		});
	}

	/**
	 * The article's id and product are copied into fields so the thread below can read them. If
	 * the id or the current user is null, the method returns without a request or a toast.
	 */
	private void deleteFavorit() {
		UserVO user = application.currentUser;
		FavoritArticleVO article = articleList.get(selectedPosition);
		articleId = article.articleId;
		product = article.product;

		if (articleId == null || user == null)
			return;

		// The deletion result reaches the UI only through mHandler: message 1 on success, -1 on
		// any exception.
		new Thread() {
			@Override
			public void run() {
				try {
					Result result = favoriteService.remove(product, articleId);
					// responseMsg is set before message 1 is sent, so the toast shows this server
					// message.
					responseMsg = result.msg;
					mHandler.obtainMessage(1).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(-1).sendToTarget();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Each successful load builds a new adapter rather than updating the old one.
				GridViewAdapter adapter = new GridViewAdapter(Favorite.this,
						articleList);
				favoriteList.setAdapter(adapter);
			} else if (msg.what == 1) {
				// After a deletion the list is reloaded from the server, not edited locally.
				loadFavoriteList();
				// Appending "" turns a null responseMsg into the text "null" rather than throwing.
				Toast.makeText(Favorite.this, responseMsg + "", Toast.LENGTH_SHORT).show();
			} else {
				// This branch handles every other code, including -1 from both a failed load and a
				// failed delete.
				Toast.makeText(Favorite.this, "网络通信错误！！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
