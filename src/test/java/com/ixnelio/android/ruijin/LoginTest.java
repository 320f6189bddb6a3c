/*
 * Covers login, remembered credentials with auto-login, the call and try actions, and the field
 * checks of the Login and Registry screens. Server refusals arrive asynchronously and are awaited
 * with waitForToast. Local validation toasts are read right after the click. Several tests launch
 * Login again within the same test to see what it restored from the earlier login.
 */
package com.ixnelio.android.ruijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void ownerLogsInAndReachesDashBoard() {
		DashBoard dashBoard = login(OWNER, OWNER_PASSWORD);
		assertEquals("u1", app().currentUser.id);
		// After login the user agent ends with the account name between semicolons.
		assertTrue(app().userAgent.endsWith(";" + OWNER + ";"));
		assertFalse(dashBoard.isFinishing());
	}

	@Test
	public void newUserRegistersThenLogsIn() {
		String name = registerUser();
		assertEquals("注册成功 :欢迎您，" + name, ShadowToast.getTextOfLatestToast());
		login(name, "secret1");
		assertEquals(name, app().currentUser.name);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		Login login = launch();
		type(login, R.id.userName, OWNER);
		type(login, R.id.password, "wrong");
		click(login, R.id.loginBtn);
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// A refused login leaves currentUser unset.
		assertTrue(app().currentUser == null);
	}

	@Test
	public void rememberedNameAndPasswordComeBackAndAutoLoginActs() {
		Login login = launch();
		((CheckBox) view(login, R.id.keptUser)).setChecked(true);
		((CheckBox) view(login, R.id.keptPassword)).setChecked(true);
		type(login, R.id.userName, OWNER);
		type(login, R.id.password, OWNER_PASSWORD);
		click(login, R.id.loginBtn);
		// Login finishes itself once the login succeeds, and that is what the wait checks.
		waitFor("login", () -> login.isFinishing());

		Login again = launch();
		assertEquals(OWNER, ((TextView) view(again, R.id.userName)).getText().toString());
		assertEquals(OWNER_PASSWORD, ((TextView) view(again, R.id.password)).getText().toString());
		// With auto-login still off, a relaunch fills both fields but stays on screen.
		assertFalse(again.isFinishing());
		((CheckBox) view(again, R.id.autoLogin)).setChecked(true);

		// Clearing currentUser and launching again leads the new Login to log in with no click,
		// using the auto-login state checked on the previous screen, and then start DashBoard.
		app().currentUser = null;
		Login auto = launch();
		waitFor("auto login", () -> auto.isFinishing());
		assertEquals("u1", app().currentUser.id);
		assertEquals(DashBoard.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callDialsServiceNumberAndTryOpensRegistry() {
		Login login = launch();
		tap(login, R.id.call);
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		click(login, R.id.tryBtn);
		next(login, Registry.class);
	}

	@Test
	public void registryChecksFieldsInWrittenOrder() {
		Registry r = start(Registry.class, new Intent());
		// Each step types one field, named by its view id, submits, and expects the toast for the
		// next missing field; a null name means submit with nothing typed. The mismatch of abc and
		// abd is reported only after every field is filled.
		String[][] steps = {
				{ null, null, "用户名不能为空" },
				{ "userId", "newbie", "手机号不能为空" },
				{ "phoneNum", "13912345678", "验证码不能为空" },
				{ "identifyNum", "1234", "密码不能为空" },
				{ "password", "abc", "请再次输入密码" },
				{ "password2", "abd", "真实姓名不能为空" },
				{ "userName", "张三", "两次输入密码不相同" },
		};
		for (String[] step : steps) {
			// getIdentifier turns the id name into its resource id at run time.
			if (step[0] != null) type(r, r.getResources().getIdentifier(step[0], "id", r.getPackageName()), step[1]);
			click(r, R.id.comment);
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// A password mismatch clears both password fields.
		assertEquals("", ((TextView) view(r, R.id.password)).getText().toString());
		assertEquals("", ((TextView) view(r, R.id.password2)).getText().toString());
		type(r, R.id.password, "abc");
		type(r, R.id.password2, "abc");
		click(r, R.id.comment);
		// With the passwords matching, the nickname is the next required field, still checked
		// locally.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
	}

	@Test
	public void getCodeNeedsPhoneAndShowsServerAnswer() {
		Registry r = start(Registry.class, new Intent());
		// An empty phone is caught locally before any request. The two later toasts come from the
		// server: one accepts the phone number and one rejects the 3-digit number.
		click(r, R.id.getIdentifyNum);
		assertEquals("需要填写手机号才能获取验证码", ShadowToast.getTextOfLatestToast());
		type(r, R.id.phoneNum, "13912345678");
		click(r, R.id.getIdentifyNum);
		waitForToast("验证码已发送至13912345678");
		type(r, R.id.phoneNum, "123");
		click(r, R.id.getIdentifyNum);
		waitForToast("手机号码格式不正确");
	}

	@Test
	public void takenNameIsRefusedWithServerMessage() {
		// Registering the owner's name is refused by the server, and Registry stays open.
		Registry r = register(OWNER);
		waitForToast("用户名已被注册");
		assertFalse(r.isFinishing());
	}
}
