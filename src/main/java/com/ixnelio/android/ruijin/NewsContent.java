/*
 * Shows one article: its title, update time and HTML body in a WebView, with a ReplyBar below it.
 * loadArticle takes the article from the application's soft-reference cache when it is still
 * there. Otherwise it fetches it with InformationService on a background task, stores it in
 * articleCache and sends message 1 so mHandler fills the views on the main thread. The text size
 * preference is applied on every resume, and the comment button opens CommentList for the loaded
 * article.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.android.services.Imp.InformationService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.android.util.WelneraUtils;
import com.welnera.vo.ArticleVO;
import com.welnera.wsresult.ArticleResult;
import com.ixnelio.android.ruijin.view.ReplyBar;
import com.ixnelio.android.ruijin.view.TopBar;

import java.lang.ref.SoftReference;
import java.net.URL;

public class NewsContent extends BaseActivity {

	/** 文章标题显示 */
	private TextView newsTitle;
	/** 发表时间显示 */
	private TextView postDate;
	/** 文章内容显示 */
	private WebView newsContent;
	/** topbar */
	private TopBar topBar;
	/** 底部反馈条 */
	private ReplyBar bottomBar;
	/** 和后台交互的文章对象 */
	private ArticleVO article;
	/** 文章内容 */
	private String content;

	/**
	 * article and content are assigned on the background thread before message 1 is sent, so both
	 * are set when it is handled; any other message shows the network error toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (article != null) {
					newsTitle.setText(article.title);
					// A null or blank time hides the date view rather than leaving an empty line.
					if (article.updateTime != null && !article.updateTime.trim().equals("")) {
						postDate.setText(article.updateTime);
					} else {
						postDate.setVisibility(View.GONE);
					}
					newsContent.getSettings().setDefaultTextEncodingName("UTF-8");
					newsContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
					bottomBar.setArticle(article);
				}
			} else {
				Toast.makeText(NewsContent.this, "网络通信错误！！", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	public void initUI() {
		setContentView(R.layout.newscontent);
		topBar = (TopBar) this.findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_ALL);
		newsTitle = (TextView) this.findViewById(R.id.newsTitle);
		postDate = (TextView) this.findViewById(R.id.postDate);
		newsContent = (WebView) this.findViewById(R.id.newsContent);
		WebSettings setting = newsContent.getSettings();
		setting.setBuiltInZoomControls(true);
		setting.setTextSize(WebSettings.TextSize.NORMAL);
		topBar.setTitleText("文章内容");
		// This replaces the SHOW_ALL setting above, so the bar shows only the back and comment
		// buttons.
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_COMMENT);
		topBar.setCommentButtonText("评论");
		bottomBar = (ReplyBar) this.findViewById(R.id.bottomBar);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String articleId = intent.getStringExtra("articleId");
		String product = intent.getStringExtra("product");
		String title = intent.getStringExtra("title");
		if (title != null && !title.equals("")) {
			topBar.setTitleText(title);
		}
		// On a cache hit, article is already set when setArticle runs below. On a fetch it is
		// still unset there, and the handler calls setArticle again once the article arrives.
		loadArticle(articleId, product);
		bottomBar.setData(articleId, application.currentUser, product);
		bottomBar.setArticle(article);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTextSize();
	}

	@Override
	public void setTextSize() {
		// Maps the stored preference case-insensitively: "s" gives NORMAL, "M" LARGER and "l"
		// LARGEST. Null, empty, "N" or any other value leaves the current size, which is NORMAL as
		// set in initUI.
		String textSize = application.getPreferencString("textSize");
		if (textSize == null || textSize.equals(""))
			textSize = "N";
		WebSettings setting = newsContent.getSettings();
		if (textSize.equalsIgnoreCase("S")) {
			setting.setTextSize(WebSettings.TextSize.NORMAL);
		} else if (textSize.equalsIgnoreCase("M")) {
			setting.setTextSize(WebSettings.TextSize.LARGER);
		} else if (textSize.equalsIgnoreCase("L")) {
			setting.setTextSize(WebSettings.TextSize.LARGEST);
		}
	}

	private void loadArticle(final String articleId, final String product) {
		BackgroundTask task = new BackgroundTask(mHandler, this) {

			@Override
			public void doInBackground() {
				InformationService service = new InformationService(application.userAgent);
				try {
					ArticleResult result = service.article(product, articleId);
					article = result.article;
					// If the result carries no article this line throws, and the catch sends
					// message 0.
					content = article.content;
					// A soft reference lets the VM drop the cached article under memory pressure,
					// which is why the cache path checks get() for null.
					SoftReference<ArticleVO> refArticle = new SoftReference<ArticleVO>(article);
					application.articleCache.put(articleId, refArticle);
					mHandler.obtainMessage(1).sendToTarget();
				} catch (Exception e) {
					mHandler.obtainMessage(0).sendToTarget();
					e.printStackTrace();
				}
			}

		};
		// The cache path needs the id in both caches and sets only the title and body; the date
		// view keeps its layout state.
		if (application.articleCache.containsKey(articleId) && application.articleContentCache.containsKey(articleId)) {
			article = application.articleCache.get(articleId).get();
			if (article != null) {
				newsTitle.setText(article.title);
				content = article.content;
				newsContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			} else {
				task.excute();
			}
		} else {
			task.excute();
		}
	}

	@Override
	public void hookEvent() {
		topBar.setBackButtonListener(new View.OnClickListener() {

			public void onClick(View v) {
				goBack();
			}
		});
		// 评论事件
		topBar.setCommentButtonListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsContent.this, CommentList.class);
				// Clicks before the article has loaded open nothing.
				if (article != null) {
					intent.putExtra("product", article.product);
					intent.putExtra("articleId", article.id);
					intent.putExtra("favorit", article.favorit);
					startActivity(intent);
				}
			}
		});
	}

	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		// Opens the image URL on the calling thread, and any failure yields null. Otherwise the
		// drawable gets its intrinsic bounds and is passed through WelneraUtils.zoomDrawable with
		// 300 by 300.
		public Drawable getDrawable(String source) {
			System.out.println("***" + source);
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable = WelneraUtils.zoomDrawable(drawable, 300, 300);
			return drawable;
		}
	};
}
