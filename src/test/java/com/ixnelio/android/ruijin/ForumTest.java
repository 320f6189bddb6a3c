/*
 * Drives the forum screens through Robolectric against the test backend: the topic list in LunDao,
 * a topic's reply list, and the new-topic and reply forms. It checks paging, that only the board
 * owner may post topics, and that lists refresh after a child screen returns. Helpers open the
 * forum after a login and wait until the first page of 10 topics has rendered, then tap rows to
 * move into BbsReplyList. Tests that post something pause and resume the stored forum or
 * reply-list controller so the list reloads. One test lowers the static BaseActivity.LOAD_NUM to
 * shrink pages and puts it back in a finally block, so later tests still see pages of 10.
 */
package com.ixnelio.android.ruijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.android.services.Imp.BBSService;
import com.welnera.fresh.PullDownView;
import com.welnera.vo.BbsReplyVO;
import com.welnera.vo.BbsTopicVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ForumTest extends AppTest {

	/**
	 * Kept so a test can pause and resume the same forum activity after a child screen finishes;
	 * only openForum sets it.
	 */
	private ActivityController<LunDao> lunDao;

	/**
	 * Runs LunDao through setup and blocks until the topic list shows 10 rows, the default page
	 * size, so later lookups by row index find data.
	 */
	private LunDao openForum() {
		lunDao = Robolectric.buildActivity(LunDao.class, new Intent()).setup();
		LunDao forum = lunDao.get();
		waitFor("topics", () -> rows(forum.topicList) == 10);
		return forum;
	}

	/**
	 * Reads the topic object behind a row straight from the list adapter, so row 0 is the first
	 * item the adapter holds.
	 */
	private static BbsTopicVO topic(LunDao forum, int row) {
		return (BbsTopicVO) forum.topicList.getListView().getAdapter().getItem(row);
	}

	/**
	 * Row 0 of the reply list is the topic head, whose text lives in summary; every later row is a
	 * reply shown in contentText. The row view is built fresh from the adapter, not read from the
	 * screen.
	 */
	private static String replyText(BbsReplyList list, int row) {
		ListView lv = ((PullDownView) view(list, R.id.contentList)).getListView();
		View v = lv.getAdapter().getView(row, null, lv);
		return ((TextView) v.findViewById(row == 0 ? R.id.summary : R.id.contentText)).getText().toString();
	}

	/**
	 * Tapping a topic starts BbsReplyList, which next picks up; waiting for at least one row
	 * covers the asynchronous reply load.
	 */
	private BbsReplyList openTopic(LunDao forum, int row) {
		tapRow(forum.topicList.getListView(), row);
		BbsReplyList list = next(forum, BbsReplyList.class);
		waitFor("replies", () -> rows((PullDownView) view(list, R.id.contentList)) > 0);
		return list;
	}

	@Test
	public void forumShowsBoardsTopicsAndOwnerCard() {
		login(registerUser(), "secret1");
		LunDao forum = openForum();
		assertEquals("股市论道", forum.categoryBar.getItem(0).toString());
		assertEquals("投资问答", forum.categoryBar.getItem(1).toString());
		assertEquals("每日复盘 11月12日", topic(forum, 0).title);
		// The owner card fills in after a separate load, so the test waits for it to become
		// visible before reading its fields.
		waitFor("owner card", () -> view(forum, R.id.myConsulter).getVisibility() == View.VISIBLE);
		assertEquals("王分析", ((TextView) view(forum, R.id.name)).getText().toString());
		assertEquals("证券投资咨询执业证书 A0000000000", ((TextView) view(forum, R.id.jobType)).getText().toString());
		assertEquals("十年证券研究经验，擅长宏观与行业分析", ((TextView) view(forum, R.id.remark)).getText().toString());
		assertNotNull(((ImageView) view(forum, R.id.photo)).getDrawable());

		BbsReplyList list = openTopic(forum, 0);
		assertEquals("今日市场回顾与明日展望（12）", replyText(list, 0));

		tapTab(forum.categoryBar, 1);
		// Switching to board 1 reloads the list; checking the last row's title, not only the
		// count, keeps the wait from passing on the old board's rows.
		waitFor("second board", () -> rows(forum.topicList) > 0 && "新手如何看财报".equals(topic(forum, rows(forum.topicList) - 1).title));
	}

	@Test
	public void topicsLoadMoreWithoutRepeatsThenSayNoMore() {
		login(registerUser(), "secret1");
		// LOAD_NUM is static, so a page size of 5 affects every screen until the finally block
		// sets it back to 10.
		BaseActivity.LOAD_NUM = 5;
		try {
			LunDao forum = Robolectric.buildActivity(LunDao.class, new Intent()).setup().get();
			waitFor("topics", () -> rows(forum.topicList) == 5);
			more(forum.topicList);
			waitFor("page 2", () -> rows(forum.topicList) == 10);
			more(forum.topicList);
			// With pages of 5 and 12 topics in the fixture, page 3 adds only 2 rows: 5 + 5 + 2 =
			// 12, and those last two are the oldest topics.
			waitFor("page 3", () -> rows(forum.topicList) == 12);
			assertEquals("每日复盘 11月02日", topic(forum, 10).title);
			assertEquals("每日复盘 11月01日", topic(forum, 11).title);
			// A further request finds no rows; the screen shows the no-more-data toast and keeps
			// all 12 rows.
			more(forum.topicList);
			waitForToast("没有更多数据");
			assertEquals(12, rows(forum.topicList));

			// Pull-to-refresh drops the appended pages and reloads page one, 5 rows. Loading more
			// after that must resume at row 5, not at the old offset of 12, which the title of row
			// 5 confirms.
			pull(forum.topicList);
			waitFor("refresh", () -> rows(forum.topicList) == 5);
			more(forum.topicList);
			waitFor("page 2 again", () -> rows(forum.topicList) == 10);
			assertEquals("每日复盘 11月07日", topic(forum, 5).title);
		} finally {
			BaseActivity.LOAD_NUM = 10;
		}
	}

	@Test
	public void onlyTheBoardOwnerStartsATopic() {
		login(registerUser(), "secret1");
		LunDao forum = openForum();
		// A plain registered user is not the board owner, so the new-topic button only shows a
		// toast and starts nothing.
		click(forum, R.id.comment);
		assertEquals("只有版主能够发起新的主题", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forum).getNextStartedActivity());
	}

	@Test
	public void ownerPostsNewTopicThatListsOnReturn() {
		login(OWNER, OWNER_PASSWORD);
		LunDao forum = openForum();
		tapTab(forum.categoryBar, 1);
		// Waits until row 0 belongs to board b2, so before counts that board's topics rather than
		// the first board's.
		waitFor("second board", () -> rows(forum.topicList) > 0 && "b2".equals(topic(forum, 0).bbsId));
		int before = rows(forum.topicList);
		click(forum, R.id.comment);
		NewTopic newTopic = next(forum, NewTopic.class);
		type(newTopic, R.id.replyTitle, "新主题");
		// This submit has only a title, so it is refused locally with the empty-field toast and
		// the form stays open.
		click(newTopic, R.id.comment);
		assertEquals("主题/内容不能为空", ShadowToast.getTextOfLatestToast());
		type(newTopic, R.id.replyContent, "主题内容");
		click(newTopic, R.id.comment);
		waitForToast("发表成功");
		assertTrue(newTopic.isFinishing());
		// NewTopic finishes with an action extra of refresh as its result.
		assertEquals("refresh", shadowOf(newTopic).getResultIntent().getStringExtra("action"));

		// Pausing and resuming the stored controller makes the forum reload, as when the user
		// comes back from NewTopic; the new topic then sits at row 0 and the count is one more
		// than before.
		lunDao.pause().resume();
		waitFor("new topic", () -> rows(forum.topicList) == before + 1);
		assertEquals("新主题", topic(forum, 0).title);
	}

	@Test
	public void serverRefusesTopicFromNonOwner() {
		login(registerUser(), "secret1");
		// Opens NewTopic for board b2 directly, skipping the forum's own owner check, so the
		// refusal has to come from the server.
		NewTopic newTopic = start(NewTopic.class, new Intent().putExtra("bbsId", "b2"));
		type(newTopic, R.id.replyTitle, "标题");
		type(newTopic, R.id.replyContent, "内容");
		click(newTopic, R.id.comment);
		waitForToast("只有版主能够发起新的主题");
		// On refusal the form stays open and keeps both typed fields.
		assertFalse(newTopic.isFinishing());
		assertEquals("标题", ((TextView) view(newTopic, R.id.replyTitle)).getText().toString());
		assertEquals("内容", ((TextView) view(newTopic, R.id.replyContent)).getText().toString());
	}

	@Test
	public void refusedReplyKeepsItsText() {
		login(registerUser(), "secret1");
		// A reply whose topicId matches no topic, so the server refuses it.
		BbsReplyVO gone = new BbsReplyVO();
		gone.topicId = "none";
		BbsReply reply = start(BbsReply.class, new Intent().putExtra("bbsReply", gone).putExtra("position", 0));
		type(reply, R.id.content, "我的回复");
		click(reply, R.id.comment);
		waitForToast("回复失败，请重试");
		assertFalse(reply.isFinishing());
		assertEquals("我的回复", ((TextView) view(reply, R.id.content)).getText().toString());
	}

	@Test
	public void replyAndQuotedReplyShowOnReturn() {
		login(registerUser(), "secret1");
		LunDao forum = openForum();
		// Builds BbsReplyList from the intent the forum would start for row 3 and keeps the
		// controller for later pause and resume. That topic has no replies yet, so the list holds
		// only its head row.
		ActivityController<BbsReplyList> controller = Robolectric.buildActivity(BbsReplyList.class, replyIntent(forum, 3)).setup();
		BbsReplyList list = controller.get();
		PullDownView replies = view(list, R.id.contentList);
		waitFor("topic head", () -> rows(replies) == 1);

		click(list, R.id.comment);
		BbsReply reply = next(list, BbsReply.class);
		type(reply, R.id.content, "第一条回复");
		click(reply, R.id.comment);
		waitForToast("回复成功");
		assertTrue(reply.isFinishing());
		controller.pause().resume();
		// After the reply succeeds, resuming reloads the list to the head row plus one reply.
		waitFor("reply", () -> rows(replies) == 2);
		assertEquals("第一条回复", replyText(list, 1));

		// Tapping a reply row starts BbsReply with that row's position, so the next reply quotes
		// row 1.
		tapRow(replies.getListView(), 1);
		Intent quoting = shadowOf(list).getNextStartedActivity();
		assertEquals(1, quoting.getIntExtra("position", -1));
		BbsReply quoted = start(BbsReply.class, quoting);
		type(quoted, R.id.content, "引用回复");
		click(quoted, R.id.comment);
		waitForToast("回复成功");
		controller.pause().resume();
		waitFor("quoted reply", () -> rows(replies) == 3);
		ListView lv = replies.getListView();
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("引用回复", ((TextView) row.findViewById(R.id.contentText)).getText().toString());
		// The quoting reply shows its own text in contentText and the quoted reply's text in
		// quoteText.
		assertEquals("第一条回复", ((TextView) row.findViewById(R.id.quoteText)).getText().toString());
	}

	/**
	 * Taps the row and returns the intent the forum tried to start, without launching it.
	 */
	private static Intent replyIntent(LunDao forum, int row) {
		tapRow(forum.topicList.getListView(), row);
		return shadowOf(forum).getNextStartedActivity();
	}

	@Test
	public void repliesLoadMoreAndRefresh() throws Exception {
		login(registerUser(), "secret1");
		LunDao forum = openForum();
		String topicId = topic(forum, 5).id;
		// Posts 11 replies straight through BBSService with the logged-in user agent, outside the
		// UI, before the topic is opened; each add must answer code 1.
		BBSService service = new BBSService(app().userAgent);
		for (int i = 1; i <= 11; i++) {
			BbsReplyVO vo = new BbsReplyVO();
			vo.topicId = topicId;
			vo.userId = app().currentUser.id;
			vo.content = "回复" + i;
			assertEquals(1, service.add(vo).code);
		}
		BbsReplyList list = openTopic(forum, 5);
		PullDownView replies = view(list, R.id.contentList);
		// The first page fills 10 rows including the head row. Loading more brings the list to 12
		// rows, with row 11 holding the 11th reply.
		assertEquals(10, rows(replies));
		more(replies);
		waitFor("more replies", () -> rows(replies) == 12);
		assertEquals("回复11", replyText(list, 11));
		pull(replies);
		// Refresh goes back to the first page of 10 rows.
		waitFor("refresh", () -> rows(replies) == 10);
	}
}
