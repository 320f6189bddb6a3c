/*
 * Tests the PersonInfo profile tabs, the consultation screen's tabs, the options menu and
 * preference screen, and several custom views used on their own: the scroll listener, advert box,
 * dashboard button, EditField and loading dialog. Profile tests first register and log in a fresh
 * user, and check edits both on screen and in app().currentUser. Views built directly use a
 * started GuSo activity as their context.
 */
package com.ixnelio.android.ruijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.android.ruijin.view.AdvertBox;
import com.ixnelio.android.ruijin.view.EditField;
import com.ixnelio.android.ruijin.view.ListOnScrollListener;
import com.ixnelio.android.ruijin.view.LoadingDialog;
import com.ixnelio.android.ruijin.view.ProposalAdapter;
import com.ixnelio.android.ruijin.view.QuestionAdapter;
import com.welnera.android.util.BackgroundTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

public class ProfileViewsTest extends AppTest {

	/**
	 * Registers a new user on each call, so tests never share profile changes.
	 */
	private PersonInfo openProfile() {
		login(registerUser(), "secret1");
		return start(PersonInfo.class, new Intent());
	}

	/**
	 * Profile values sit either in an EditField, whose getText returns committed text, or in a
	 * plain TextView.
	 */
	private static String field(PersonInfo p, int id) {
		View v = view(p, id);
		return v instanceof EditField ? ((EditField) v).getText() : ((TextView) v).getText().toString();
	}

	@Test
	public void basicTabEditsAndSavesThenReloads() {
		PersonInfo profile = openProfile();
		assertEquals(app().currentUser.nickName, field(profile, R.id.userNick));
		assertEquals("张三", field(profile, R.id.userName));
		assertEquals("13912345678", field(profile, R.id.phoneNum));

		// The first comment click turns on edit mode. Switching to tab btn2 while editing is
		// refused with a toast.
		click(profile, R.id.comment);
		EditText nick = view(profile, R.id.userNick).findViewById(R.id.editBox);
		assertEquals(View.VISIBLE, nick.getVisibility());
		click(profile, R.id.btn2);
		assertEquals("目前处于编状态，请点击修改按钮进行保存", ShadowToast.getTextOfLatestToast());
		nick.setText("新昵称");
		((EditText) view(profile, R.id.mail).findViewById(R.id.editBox)).setText("me@example.com");
		// The save runs against a slowed server, and the toast wait covers the late answer.
		// realName was not edited and must keep its registered value.
		withSlowServer(300, () -> {
			click(profile, R.id.comment);
			waitForToast("修改成功");
		});
		assertEquals("新昵称", field(profile, R.id.userNick));
		assertEquals("新昵称", app().currentUser.nickName);
		assertEquals("me@example.com", app().currentUser.email);
		assertEquals("张三", app().currentUser.realName);
	}

	@Test
	public void accountTabShowsPhoneDatesAndDaysLeft() {
		PersonInfo profile = openProfile();
		click(profile, R.id.btn2);
		assertEquals("13912345678", field(profile, R.id.phoneNum));
		assertEquals(app().currentUser.startTime, field(profile, R.id.startDate));
		assertEquals(app().currentUser.endTime, field(profile, R.id.endDate));
		// A newly registered account shows 30 days left.
		assertEquals("30", field(profile, R.id.dayLeft));
	}

	@Test
	public void securityTabChecksThenChangesPassword() {
		PersonInfo profile = openProfile();
		String name = app().currentUser.name;
		click(profile, R.id.btn3);
		// On the security tab an empty new password, an empty repeat and a mismatch are each
		// refused locally, and a mismatch clears the first box.
		click(profile, R.id.comment);
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.newPassword, "newpass");
		click(profile, R.id.comment);
		assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.newPassword2, "other");
		click(profile, R.id.comment);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("", field(profile, R.id.newPassword));
		type(profile, R.id.newPassword, "newpass");
		type(profile, R.id.newPassword2, "newpass");
		click(profile, R.id.comment);
		waitForToast("密码修改成功");

		// After the change the old password is refused and the new one logs in.
		Login old = launch();
		type(old, R.id.userName, name);
		type(old, R.id.password, "secret1");
		click(old, R.id.loginBtn);
		waitForToast("用户名或密码错误");
		login(name, "newpass");
	}

	@Test
	public void consultationTabsSwitchToolBarFooterAndList() {
		InvestmentConsultation c = start(InvestmentConsultation.class, new Intent());
		ListView list = view(c, R.id.contentList);
		assertTrue(list.getAdapter() instanceof ProposalAdapter);
		assertEquals(10, list.getAdapter().getCount());
		// Tab 1 hides the toolbar, shows the footer and swaps in QuestionAdapter. Tab 2 restores
		// the toolbar and ProposalAdapter, and tab 0 hides the toolbar again.
		tapTab(view(c, R.id.categoryBar), 1);
		assertEquals(View.GONE, view(c, R.id.toolBar).getVisibility());
		assertEquals(View.VISIBLE, view(c, R.id.footer).getVisibility());
		assertTrue(list.getAdapter() instanceof QuestionAdapter);
		tapTab(view(c, R.id.categoryBar), 2);
		assertEquals(View.VISIBLE, view(c, R.id.toolBar).getVisibility());
		assertEquals(View.GONE, view(c, R.id.footer).getVisibility());
		assertTrue(list.getAdapter() instanceof ProposalAdapter);
		tapTab(view(c, R.id.categoryBar), 0);
		assertEquals(View.GONE, view(c, R.id.toolBar).getVisibility());
		assertEquals(View.VISIBLE, view(c, R.id.footer).getVisibility());
	}

	@Test
	public void scrollLoadsOnlyFromOnePageOfItems() {
		// A one-element array lets the anonymous listener increment the count.
		int[] loads = { 0 };
		ListOnScrollListener listener = new ListOnScrollListener() {
			public void loadData() {
			}
			public void preLoading() {
				loads[0]++;
			}
			public void postLoading() {
			}
		};
		// The arguments are first visible row, visible count and total. With 5 of 5 items visible
		// nothing loads; with rows 10 to 17 of 20 visible, preLoading runs once.
		listener.onScroll(null, 0, 5, 5);
		assertEquals(0, loads[0]);
		listener.onScroll(null, 10, 8, 20);
		assertEquals(1, loads[0]);
	}

	@Test
	public void optionsMenuSetsTextSizeOpensPreferenceAndGoesBack() {
		GuSo screen = start(GuSo.class, new Intent());
		// The third choice of the text-size dialog stores S. Menu item 3 opens Preference, whose
		// textSize list shows S and writes L back to the same store. Item 4 finishes the screen.
		shadowOf(screen).clickMenuItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("S", app().getPreferencString("textSize"));

		shadowOf(screen).clickMenuItem(3);
		Preference preference = next(screen, Preference.class);
		ListPreference textSize = (ListPreference) preference.findPreference("textSize");
		assertEquals("S", textSize.getValue());
		assertEquals("大号字体", textSize.getEntries()[0]);
		textSize.setValue("L");
		assertEquals("L", app().getPreferencString("textSize"));

		shadowOf(screen).clickMenuItem(4);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void advertBoxOpensItsLinkOnlyOnceSet() {
		GuSo host = start(GuSo.class, new Intent());
		AdvertBox box = new AdvertBox(host);
		View pic = box.findViewById(R.id.adPic);
		// A click before setAdPicture starts nothing. After it, a click on adPic opens the given
		// link with ACTION_VIEW.
		box.perfromAdClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		box.setAdPicture(new ColorDrawable(0xff336699), "http://ads.example/offer");
		pic.performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://ads.example/offer", open.getDataString());
	}

	@Test
	public void dashBoardButtonTakesLabelAndPictureFromXml() {
		DashBoard dashBoard = login(OWNER, OWNER_PASSWORD);
		View button = view(dashBoard, R.id.dashBtn9);
		assertEquals("股搜", ((TextView) button.findViewById(R.id.btnLabel)).getText().toString());
		// The label and image come from the layout attributes of dashBtn9, and getCreatedFromResId
		// checks which resource the drawable was made from.
		assertEquals(R.drawable.item9, shadowOf(((ImageButton) button.findViewById(R.id.Button)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void editFieldKeepsOnlyCommittedText() {
		EditField field = new EditField(start(GuSo.class, new Intent()));
		field.setText("旧");
		// Text typed into the edit box is not the field's value until endEdit copies it into
		// textBox and hides the edit box.
		field.startEdit();
		EditText box = field.findViewById(R.id.editBox);
		box.setText("新");
		assertEquals("旧", field.getText());
		field.endEdit();
		assertEquals("新", field.getText());
		assertEquals("新", ((TextView) field.findViewById(R.id.textBox)).getText().toString());
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void loadingDialogSpinsWhileTaskRuns() throws Exception {
		GuSo host = start(GuSo.class, new Intent());
		CountDownLatch release = new CountDownLatch(1);
		// The background work blocks on the latch, which keeps the task running while the test
		// checks for a showing LoadingDialog with its spinner animation. Counting down lets the
		// task end so the dialog closes.
		new BackgroundTask(new Handler(), host) {
			@Override
			public void doInBackground() {
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}.excute();
		LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.refresh_image).getAnimation());
		release.countDown();
		waitFor("dismissed", () -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
	}
}
