/*
 * Exercises the news screens: the DashBoard grid, article lists with category tabs, paging and
 * pull refresh, daily issues grouped by class, article display with text size, and the GuSo
 * search. Lists come from TextNewsList, DailyTextNewsList and GuSoResult, whose adapter items
 * carry an id. Helpers build the catalog intent and join those ids into one string, so a single
 * wait checks both contents and order. Rows arrive asynchronously, so tests wait for each load
 * before asserting on it.
 */
package com.ixnelio.android.ruijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixnelio.android.ruijin.view.NewsListAdapter;
import com.welnera.vo.ArticleOutlineVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class NewsTest extends AppTest {

	/**
	 * Every list screen starts with a catalogId and a catalogString label.
	 */
	private static Intent catalog(String id) {
		return new Intent().putExtra("catalogId", id).putExtra("catalogString", "栏目");
	}

	/**
	 * Counts the tab views inside the category bar's horizonList container.
	 */
	private static int tabs(NewsList list) {
		return ((ViewGroup) list.categoryBar.findViewById(R.id.horizonList)).getChildCount();
	}

	/**
	 * Ids are joined with single spaces in adapter order, giving for example "p02 p01"; an empty
	 * adapter yields an empty string.
	 */
	private static String ids(NewsList list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			sb.append(list.getListAdapter().getItem(i).id).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Catalog 106 opens with a full first page of 10 articles.
	 */
	private static TextNewsList openNotices() {
		TextNewsList list = start(TextNewsList.class, catalog("106"));
		waitFor("articles", () -> list.getListAdapter().getCount() == 10);
		return list;
	}

	@Test
	public void dashBoardButtonsOpenTheirScreens() {
		DashBoard dashBoard = login(OWNER, OWNER_PASSWORD);
		// The three arrays run in parallel: button i must start screens[i] with catalogs[i] as its
		// catalogId extra, and the last two buttons pass none.
		int[] buttons = { R.id.dashBtn1, R.id.dashBtn2, R.id.dashBtn3, R.id.dashBtn4, R.id.dashBtn5, R.id.dashBtn6, R.id.dashBtn7, R.id.dashBtn8, R.id.dashBtn9 };
		String[] screens = { "TextNewsList", "DailyTextNewsList", "DailyTextNewsList", "DailyTextNewsList", "DailyTextNewsList", "TextNewsList", "TextNewsList", "Favorite", "GuSo" };
		String[] catalogs = { "106", "101", "102", "103", "104", "105", "107", null, null };
		for (int i = 0; i < buttons.length; i++) {
			// Each dashboard button wraps an inner view with id Button, which takes the click.
			// getNextStartedActivity consumes each intent, so every pass of the loop sees only its
			// own.
			view(dashBoard, buttons[i]).findViewById(R.id.Button).performClick();
			Intent intent = shadowOf(dashBoard).getNextStartedActivity();
			assertEquals("com.ixnelio.android.ruijin." + screens[i], intent.getComponent().getClassName());
			assertEquals(catalogs[i], intent.getStringExtra("catalogId"));
		}
		assertEquals("示例公告", ((TextView) view(dashBoard, R.id.dashBtn1).findViewById(R.id.btnLabel)).getText().toString());
	}

	@Test
	public void dashBoardBackAsksBeforeLeaving() {
		DashBoard dashBoard = login(OWNER, OWNER_PASSWORD);
		// Back opens a confirm dialog: the negative button keeps the dashboard, and the positive
		// one finishes it.
		dashBoard.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dashBoard.isFinishing());
		dashBoard.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dashBoard.isFinishing());
	}

	@Test
	public void textNewsListShowsFirstSubCatalogAndOpensArticle() {
		DashBoard dashBoard = login(OWNER, OWNER_PASSWORD);
		view(dashBoard, R.id.dashBtn1).findViewById(R.id.Button).performClick();
		TextNewsList list = next(dashBoard, TextNewsList.class);
		waitFor("articles", () -> list.getListAdapter().getCount() == 10);
		// Catalog 106 has two sub-catalogs, so the bar shows two tabs and the list starts on the
		// first, whose top item is n25.
		assertEquals(2, tabs(list));
		assertEquals(View.VISIBLE, list.categoryBar.getVisibility());
		assertEquals("n25", list.getListAdapter().getItem(0).id);
		tapRow(list.newsList.getListView(), 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), open.getComponent().getClassName());
		// The article intent carries the article id, the catalog as product, and the sub-catalog
		// name as title.
		assertEquals("n25", open.getStringExtra("articleId"));
		assertEquals("106", open.getStringExtra("product"));
		assertEquals("公司公告", open.getStringExtra("title"));
	}

	@Test
	public void anotherTabListsItsOwnArticles() {
		TextNewsList list = openNotices();
		tapTab(list.categoryBar, 1);
		waitFor("second tab", () -> ids(list).equals("p02 p01"));
	}

	@Test
	public void loadMoreAppendsEachNextPageThenSaysNoMore() {
		TextNewsList list = openNotices();
		more(list.newsList);
		waitFor("page 2", () -> list.getListAdapter().getCount() == 20);
		more(list.newsList);
		// 25 articles in pages of 10 arrive as 10 + 10 + 5, so the last row is n01 and the next
		// request only shows a toast.
		waitFor("page 3", () -> list.getListAdapter().getCount() == 25);
		assertEquals("n01", list.getListAdapter().getItem(24).id);
		more(list.newsList);
		waitForToast("没有更多数据");
		assertEquals(25, list.getListAdapter().getCount());
	}

	@Test
	public void pullRefreshReloadsTheFirstPage() {
		TextNewsList list = openNotices();
		more(list.newsList);
		waitFor("page 2", () -> list.getListAdapter().getCount() == 20);
		pull(list.newsList);
		// Refresh replaces the 20 loaded rows with page one again.
		waitFor("refresh", () -> list.getListAdapter().getCount() == 10);
	}

	@Test
	public void singleSubCatalogHidesTheBar() {
		// Catalog 105 has a single sub-catalog, so the bar is hidden once the list loads.
		TextNewsList list = start(TextNewsList.class, catalog("105"));
		waitFor("articles", () -> ids(list).equals("q02 q01"));
		waitFor("bar hidden", () -> list.categoryBar.getVisibility() == View.GONE);
	}

	@Test
	public void dailyIssueOpensGroupsWithSummaryFirst() {
		DailyTextNewsList issues = start(DailyTextNewsList.class, catalog("101"));
		waitFor("issues", () -> ids(issues).equals("d101b d101a"));
		// Issues are listed newest first, so row 1 is the older issue d101a.
		tapRow(issues.newsList.getListView(), 1);
		DailyClassList daily = next(issues, DailyClassList.class);
		ExpandableListView groups = view(daily, R.id.dailyList);
		waitFor("groups", () -> groups.getExpandableListAdapter() != null);
		// Three groups with the summary group first, all expanded when the screen opens.
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("本期要点", ((com.welnera.vo.DailyClassVO) groups.getExpandableListAdapter().getGroup(0)).className);
		assertEquals("宏观经济", ((com.welnera.vo.DailyClassVO) groups.getExpandableListAdapter().getGroup(1)).className);
		for (int i = 0; i < 3; i++) {
			assertTrue(groups.isGroupExpanded(i));
		}
		// flat rows: 0 本期要点, 1 the issue, 2 宏观经济, 3 its first article
		groups.performItemClick(null, 3, 0);
		// Flat position 3 is the first article of the second group; showDetail instead opens the
		// issue itself.
		assertEquals("d101a1", shadowOf(daily).getNextStartedActivity().getStringExtra("articleId"));
		click(daily, R.id.showDetail);
		assertEquals("d101a", shadowOf(daily).getNextStartedActivity().getStringExtra("articleId"));
	}

	@Test
	public void unknownDailyShowsTheServerMessage() {
		DailyClassList daily = start(DailyClassList.class, new Intent().putExtra("articleId", "none"));
		// An unknown issue id only shows the server message and never sets an adapter.
		waitForToast("该期刊物不存在");
		assertNull(((ExpandableListView) view(daily, R.id.dailyList)).getExpandableListAdapter());
	}

	@Test
	public void articleShowsTitleDateAndBodyWithChosenTextSize() {
		NewsContent content = start(NewsContent.class, new Intent().putExtra("articleId", "n03").putExtra("product", "106"));
		WebView web = view(content, R.id.newsContent);
		// The title arrives asynchronously, so waiting for it covers the load before the date and
		// the body, which goes in through loadDataWithBaseURL, are read.
		waitFor("article", () -> "示例公司公告第3号".equals(((TextView) view(content, R.id.newsTitle)).getText().toString()));
		assertEquals("2026-11-03 09:00:00", ((TextView) view(content, R.id.postDate)).getText().toString());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("公司第3号临时公告摘要"));

		// Menu item 2 opens the text-size dialog, and its first choice maps to LARGEST. Setting
		// the stored preference to M and resuming reapplies the size as LARGER.
		shadowOf(content).clickMenuItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(WebSettings.TextSize.LARGEST, web.getSettings().getTextSize());
		app().setTextSize("M");
		content.onResume();
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
	}

	@Test
	public void guSoSearchesCatalog206AndOpensAHit() {
		GuSo guSo = start(GuSo.class, new Intent());
		// A key of only spaces starts nothing; a real key opens GuSoResult.
		type(guSo, R.id.gusoText, "   ");
		click(guSo, R.id.gusoBtn);
		assertNull(shadowOf(guSo).getNextStartedActivity());
		type(guSo, R.id.gusoText, "浦发银行");
		click(guSo, R.id.gusoBtn);
		GuSoResult result = next(guSo, GuSoResult.class);
		waitFor("hits", () -> result.getListAdapter().getCount() == 2);
		assertEquals("s03", result.getListAdapter().getItem(0).id);
		// The second tab lists a single hit and has no further page.
		tapTab(result.categoryBar, 1);
		waitFor("industry hits", () -> result.getListAdapter().getCount() == 1);
		more(result.newsList);
		waitForToast("没有更多数据");
		tapRow(result.newsList.getListView(), 0);
		assertEquals("s04", shadowOf(result).getNextStartedActivity().getStringExtra("articleId"));
	}

	@Test
	public void moreAfterTheCatalogFailedDoesNothing() {
		GuSoResult result = start(GuSoResult.class, new Intent().putExtra("key", "浦发银行").putExtra("catalogId", "999"));
		// Catalog 999 gets a failure answer. Once the loading dialog closes, asking for more does
		// nothing, and the footer keeps its idle label.
		waitFor("catalog answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		more(result.newsList);
		assertEquals("更多", ((TextView) result.newsList.findViewById(R.id.pulldown_footer_text)).getText().toString());
	}

	@Test
	public void reusedHitRowShowsItsTimeAgain() {
		ArticleOutlineVO undated = new ArticleOutlineVO();
		undated.title = "无时间";
		ArticleOutlineVO dated = new ArticleOutlineVO();
		dated.title = "有时间";
		dated.updateTime = "2026-11-03 09:00:00";
		// Builds the adapter directly in TYPED_LIST_2 mode with one item without updateTime and
		// one with it. Row 0 hides postTime; passing that same row back as convertView for row 1
		// must show postTime again.
		NewsListAdapter adapter = new NewsListAdapter(start(GuSo.class, new Intent()), Arrays.asList(undated, dated), NewsListAdapter.TYPED_LIST_2);
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.postTime).getVisibility());
		adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.postTime).getVisibility());
		assertEquals("2026-11-03 09:00:00", ((TextView) row.findViewById(R.id.postTime)).getText().toString());
	}

	@Test
	public void searchWithoutHitsListsNothingAndHasNoMore() {
		GuSoResult result = start(GuSoResult.class, new Intent().putExtra("key", "无此股票").putExtra("catalogId", "206"));
		waitFor("tabs", () -> ((ViewGroup) result.categoryBar.findViewById(R.id.horizonList)).getChildCount() == 2);
		// After both tabs appear, idle lets pending work finish before the empty list is checked.
		idle();
		assertEquals(0, result.getListAdapter().getCount());
		more(result.newsList);
		waitForToast("没有更多数据");
	}
}
