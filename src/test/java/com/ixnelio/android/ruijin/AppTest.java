package com.ixnelio.android.ruijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.fresh.PullDownView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in once, points the services at it, and drives screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String OWNER = "analyst";
	protected static final String OWNER_PASSWORD = "analyst123";
	private static Backend backend;
	private static int users = 0;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0, new File("stubs/backend"));
			System.setProperty("welnera.baseUrl", backend.getBaseUrl());
		}
	}

	protected BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the newest AlertDialog. */
	protected static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the action while each answer of the stand-in takes the given time. */
	protected static void withSlowServer(long millis, Runnable action) {
		backend.delay = millis;
		try {
			action.run();
		} finally {
			backend.delay = 0;
		}
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next Activity that the given one started, now running. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	/** A tap on the index-th tab of a CategoryBar, as a finger would give it. */
	protected static void tapTab(View categoryBar, int index) {
		View strip = categoryBar.findViewById(R.id.horizonList);
		View tab = ((android.view.ViewGroup) strip).getChildAt(index);
		tapAt(strip, tab.getLeft() + tab.getWidth() / 2f, 5);
	}

	/** A finger's down and up at (x, y) of the target. */
	private static void tapAt(View target, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A downward drag on a PullDownView. */
	protected static void pull(View pullDownView) {
		long t = android.os.SystemClock.uptimeMillis();
		pullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		pullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	/** A tap on the list's "more" footer. */
	protected static void more(PullDownView list) {
		ListView lv = list.getListView();
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
	}

	/** Rows that a PullDownView's list holds, its footer left out. */
	protected static int rows(PullDownView list) {
		android.widget.ListAdapter adapter = list.getListView().getAdapter();
		return adapter == null ? 0 : ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** A tap on row i, with the row view that the adapter makes for it. */
	protected static void tapRow(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A finger's tap at the middle of the view, given to the window so that what lies over the view gets it first. */
	protected static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		tapAt(a.getWindow().getDecorView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		idle();
	}

	/** Launches the app from the manifest's launcher entry. */
	protected Login launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return (Login) Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	/** Logs in through the Login screen and returns the DashBoard that it opens. */
	protected DashBoard login(String name, String password) {
		Login login = launch();
		type(login, R.id.userName, name);
		type(login, R.id.password, password);
		click(login, R.id.loginBtn);
		waitFor("login", () -> login.isFinishing());
		return next(login, DashBoard.class);
	}

	/** Fills in the Registry screen for the given name, password "secret1" and the texted code, and sends it. */
	protected static Registry register(String name) {
		Registry registry = start(Registry.class, new Intent());
		type(registry, R.id.phoneNum, "13912345678");
		click(registry, R.id.getIdentifyNum);
		waitForToast("验证码已发送至13912345678");
		type(registry, R.id.userId, name);
		type(registry, R.id.identifyNum, backend.sentCode("13912345678"));
		type(registry, R.id.password, "secret1");
		type(registry, R.id.password2, "secret1");
		type(registry, R.id.userName, "张三");
		type(registry, R.id.userNick, "小张");
		click(registry, R.id.comment);
		return registry;
	}

	/** Registers a new user through the Registry screen and returns its name. */
	protected String registerUser() {
		String name = "user" + (++users) + "_" + System.nanoTime() % 100000;
		Registry registry = register(name);
		waitFor("registration", () -> registry.isFinishing());
		return name;
	}
}
