package com.ixnelio.android.ruijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.android.services.Imp.DicussService;
import com.welnera.android.services.Imp.FavoriteService;
import com.welnera.vo.DiscussVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentFavoriteTest extends AppTest {

	private NewsContent openArticle(String id) {
		NewsContent content = start(NewsContent.class, new Intent().putExtra("articleId", id).putExtra("product", "106"));
		waitFor("article", () -> ((TextView) view(content, R.id.newsTitle)).getText().length() > 0);
		return content;
	}

	private static void comment(android.app.Activity a, String text) {
		tap(a, R.id.replyBoxButton);
		assertEquals(View.VISIBLE, view(a, R.id.replyBoxEdit).getVisibility());
		type(a, R.id.replyBoxEdit, text);
		click(a, R.id.submit);
	}

	private void loginNewUser() {
		login(registerUser(), "secret1");
	}

	@Test
	public void replyBarPostsCommentAndTogglesFavorite() {
		loginNewUser();
		NewsContent content = openArticle("n05");
		CheckBox collect = view(content, R.id.collect);
		assertFalse(collect.isChecked());
		comment(content, "   ");
		assertEquals("回复内容为空", ShadowToast.getTextOfLatestToast());
		comment(content, "好文章");
		waitForToast("评论成功");

		collect.setChecked(true);
		waitForToast("收藏成功");
		NewsContent again = openArticle("n05");
		assertTrue(((CheckBox) view(again, R.id.collect)).isChecked());
		((CheckBox) view(again, R.id.collect)).setChecked(false);
		waitForToast("已取消收藏");
		assertFalse(((CheckBox) view(openArticle("n05"), R.id.collect)).isChecked());
	}

	@Test
	public void commentWithNoUserIsNotSent() throws Exception {
		NewsContent content = openArticle("n06");
		comment(content, "没登录");
		assertTrue(new DicussService("").list("106", "n06", 10).list.isEmpty());
	}

	@Test
	public void commentListPagesPostsAtOnceAndQuotes() throws Exception {
		loginNewUser();
		DicussService service = new DicussService(app().userAgent);
		for (int i = 1; i <= 12; i++) {
			DiscussVO vo = new DiscussVO();
			vo.articleId = "n07";
			vo.product = "106";
			vo.userId = app().currentUser.id;
			vo.content = "评论" + i;
			assertEquals(1, service.comment(vo).code);
		}
		NewsContent content = openArticle("n07");
		click(content, R.id.comment);
		CommentList list = next(content, CommentList.class);
		ListView lv = ((com.welnera.fresh.PullDownView) view(list, R.id.replyList)).getListView();
		waitFor("comments", () -> list.getListAdapter().getCount() == 10);
		more(view(list, R.id.replyList));
		waitFor("more", () -> list.getListAdapter().getCount() == 12);
		more(view(list, R.id.replyList));
		waitForToast("没有更多数据");

		tapRow(lv, 2);
		comment(list, "同意");
		waitForToast("评论成功");
		assertEquals(13, list.getListAdapter().getCount());
		DiscussVO posted = list.getListAdapter().getItem(12);
		assertEquals("同意", posted.content);
		assertEquals("评论3", posted.quoteVO.content);

		click(list, R.id.refreshBtn);
		waitFor("refresh", () -> list.getListAdapter().getCount() == 10);
		more(view(list, R.id.replyList));
		waitFor("more", () -> list.getListAdapter().getCount() == 13);
		View row = lv.getAdapter().getView(12, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.quoteField).getVisibility());
		assertEquals("评论3", ((TextView) row.findViewById(R.id.quoteText)).getText().toString());
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.quoteField).getVisibility());
	}

	@Test
	public void favoriteGridOpensAndDeletes() throws Exception {
		DashBoard dashBoard = login(registerUser(), "secret1");
		FavoriteService service = new FavoriteService(app().userAgent);
		service.add(app().currentUser.id, "106", "n01");
		service.add(app().currentUser.id, "106", "p01");
		view(dashBoard, R.id.dashBtn8).findViewById(R.id.Button).performClick();
		Favorite favorite = next(dashBoard, Favorite.class);
		GridView grid = view(favorite, R.id.favoriteList);
		waitFor("favorites", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("示例公司公告第1号", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.itemText)).getText().toString());

		grid.performItemClick(null, 1, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent open = shadowOf(favorite).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), open.getComponent().getClassName());
		assertEquals("p01", open.getStringExtra("articleId"));

		grid.performItemClick(null, 0, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		waitForToast("已取消收藏");
		waitFor("reload", () -> grid.getAdapter().getCount() == 1);
		assertEquals("p01", service.list(app().currentUser.id, 10).list.get(0).articleId);
	}

	@Test
	public void deletingAFavoriteGoneElsewhereShowsServerRefusal() throws Exception {
		login(registerUser(), "secret1");
		FavoriteService service = new FavoriteService(app().userAgent);
		service.add(app().currentUser.id, "106", "n02");
		Favorite favorite = start(Favorite.class, new Intent());
		GridView grid = view(favorite, R.id.favoriteList);
		waitFor("favorites", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		service.remove("106", "n02");
		grid.performItemClick(null, 0, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		waitForToast("没有收藏该文章");
		waitFor("reload", () -> grid.getAdapter().getCount() == 0);
		assertNull(shadowOf(favorite).getNextStartedActivity());
	}
}
