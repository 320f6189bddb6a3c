/*
 * Launches the app's entry screen and checks that Login shows its name and password fields, three
 * remember and auto-login checkboxes, the login and try buttons, and the call view.
 */
package com.ixnelio.android.ruijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

public class LauncherTest extends AppTest {

	@Test
	public void launcherOpensLoginWithItsFieldsAndButtons() {
		Login login = launch();
		assertNotNull(view(login, R.id.userName));
		assertNotNull(view(login, R.id.password));
		assertEquals("记住用户名", ((CheckBox) view(login, R.id.keptUser)).getText().toString());
		assertEquals("记住密码", ((CheckBox) view(login, R.id.keptPassword)).getText().toString());
		assertEquals("自动登录", ((CheckBox) view(login, R.id.autoLogin)).getText().toString());
		assertEquals("登录", ((Button) view(login, R.id.loginBtn)).getText().toString());
		assertEquals("试用", ((Button) view(login, R.id.tryBtn)).getText().toString());
		assertNotNull(view(login, R.id.call));
		// Prints the started class and the login button label to the test output; it asserts
		// nothing.
		System.out.println("started " + login.getComponentName().getClassName() + ": " + ((TextView) view(login, R.id.loginBtn)).getText());
	}
}
