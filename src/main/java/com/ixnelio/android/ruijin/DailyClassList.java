/*
 * Shows one daily issue, using the "articleId" extra as the issue ID and "title" as the top bar
 * text. loadDaily fetches the issue's article groups and summary in a BackgroundTask, and posts 1,
 * 2 with the server's msg, or 0 on an exception. On 1, updateDaily adds the summary as a first
 * group, sets the expandable adapter and opens every group. A tapped child article or the
 * showDetail button opens NewsContent for that article.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.android.services.Imp.InformationService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.vo.ArticleOutlineVO;
import com.welnera.vo.DailyClassVO;
import com.welnera.wsresult.DailyArticleResult;
import com.ixnelio.android.ruijin.view.DailyAdapter;
import com.ixnelio.android.ruijin.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class DailyClassList extends BaseActivity {

	private TopBar topbar;
	private ExpandableListView dailyList;
	private InformationService service;
	private TextView title;

	private List<DailyClassVO> daily;
	private String catalog;
	private String dailyID;
	private String product;
	private TextView outline;
	private Button showDetail;
	private ArticleOutlineVO summary;
	/**
	 * Written by the worker thread and read by the handler for code 2. The handler's own msg
	 * parameter hides this field, which is why it is reached through DailyClassList.this.
	 */
	private String msg;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(DailyClassList.this, "网络故障", Toast.LENGTH_SHORT)
						.show();
				break;

			case 1:
				updateDaily();
				break;
			case 2:
				// Appending "" turns a null server message into the text "null" instead of passing
				// null to makeText.
				Toast.makeText(DailyClassList.this, DailyClassList.this.msg + "", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	public void initUI() {
		setContentView(R.layout.magazine);

		topbar = (TopBar) findViewById(R.id.topBar);
		title = (TextView) findViewById(R.id.dailyTitle);
		outline = (TextView) findViewById(R.id.outline);
		showDetail = (Button) findViewById(R.id.showDetail);

		dailyList = (ExpandableListView) findViewById(R.id.dailyList);

		service = new InformationService(application.userAgent);
		topbar.setButtonsVisiblity(TopBar.SHOW_BACK);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		dailyID = intent.getStringExtra("articleId");
		product = intent.getStringExtra("product");
		catalog = intent.getStringExtra("title");
		topbar.setTitleText(catalog);

		loadDaily();
	}

	@Override
	public void hookEvent() {
		dailyList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				DailyAdapter adapter = (DailyAdapter) parent
						.getExpandableListAdapter();
				ArticleOutlineVO news = adapter.getChild(groupPosition,
						childPosition);
				loadNewsContent(news);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});

		topbar.setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		showDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNewsContent(summary);
			}
		});
	}

	public void loadNewsContent(ArticleOutlineVO article) {
		Intent intent = new Intent();
		// A null article is ignored, for example when showDetail is tapped before loadDaily has
		// set summary.
		if (article != null) {
			String articleId = article.id;

			intent.putExtra("articleId", articleId);
			intent.putExtra("product", article.product);
			intent.putExtra("title", catalog);
			intent.setClass(this, NewsContent.class);
			startActivity(intent);
		}
	}

	private void loadDaily() {
		BackgroundTask task = new BackgroundTask(mHandler, this) {

			@Override
			public void doInBackground() {
				try {
					DailyArticleResult result = service
							.dailyarticlelist(dailyID);
					if (result.code == 1) {
						daily = result.list;
						summary = result.daily;
						// Replaces the product from the intent with the issue's own. A null
						// result.daily throws here and is caught as a network failure, code 0.
						product = result.daily.product;
						mHandler.obtainMessage(1).sendToTarget();
					} else {
						msg = result.msg;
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

	private void updateDaily() {
		// Fills the outline view with a fixed notice, not with server data.
		outline.setText("市场有风险，投资需谨慎。投资者不应将本资讯为作出投资决策的唯一参考因素，亦不应认为本资讯可以取代自己的判断。本产品仅适用于高风险承受能力的投资者。示例公司全国客服电话：4000000000；甘肃省内客服电话：10000。");

		// The summary is shown as the first group
		DailyClassVO summaryClass = new DailyClassVO();
		summaryClass.className = "本期要点";
		summaryClass.list = new ArrayList<ArticleOutlineVO>();
		summaryClass.list.add(summary);
		// Inserts at index 0 of the list the server returned, so its groups shift down by one.
		daily.add(0, summaryClass);

		dailyList.setAdapter(new DailyAdapter(this, daily));
		// Counted after the adapter is set, so the summary group is included. Example: 3 server
		// groups give n = 4, and all four are expanded.
		final int n = dailyList.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < n; i++) {
			dailyList.expandGroup(i);
		}
	}
}
