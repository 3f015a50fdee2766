/*
 * Robolectric tests of the first entry path. The splash screen registers push and then moves on to
 * the main menu. The crash handler writes a log file and then passes the crash to the handler it
 * replaced. The help entry opens a web page, and the entries that need a login send the user to
 * the login screen instead. AppContext.user is static and shared with every other test in the
 * process, so tests that depend on login state reset it first.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.js671.weishopcopy.activity.LoginActivity;
import com.js671.weishopcopy.activity.MainActivity;
import com.js671.weishopcopy.activity.SplashActivity;
import com.js671.weishopcopy.activity.WebViewActivity;
import com.js671.weishopcopy.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Reads the shown text of a TextView by id; a view of another type throws ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void splashRegistersPushThenShowsMainMenu() throws Exception {
		AppContext.user = null;
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("placeholder", PushManager.lastApiKey);
		Intent next = null;
		// The splash hands over on its own schedule, so the main looper is idled in 100 ms steps
		// for up to 60 rounds, about 6 seconds, until an activity start is recorded; if none
		// appears, next stays null and the next line fails with a NullPointerException.
		for (int i = 0; i < 60 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The main menu is built from the exact intent the splash sent, as the system would start
		// it.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("功能选择", text(main, R.id.title));
		assertEquals("版本号:1.0", text(main, R.id.version));
		assertEquals("如有疑问，请联系QQ：" + AppContext.qq, text(main, R.id.contact));
		assertEquals("登录", text(main, R.id.right));
	}

	@Test
	public void crashIsLoggedThenPassedOn() throws Exception {
		// Startup has already installed CrashHandler as the default handler; the test puts a
		// collecting lambda in its place and calls init again, so the collector becomes the
		// handler CrashHandler passes crashes on to.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		RuntimeException crash = new RuntimeException("outer", new IllegalStateException("root cause 42"));
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		File log = new File(AppConfig.APP_FOLDER + "log/crash.txt");
		String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The whole log is the failure message, so a failure prints what was written; the cause's
		// message must appear, not only the outer one.
		assertTrue(logged, logged.contains("root cause 42") && logged.contains("#client.version=1.0"));
		// assertSame requires the very same Throwable object to reach the collector after the log
		// was written.
		assertSame(crash, passedOn.get(0));
	}

	@Test
	public void questionOpensHelpPage() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.question).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		Activity web = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
		assertEquals("软件说明和最新版下载", text(web, R.id.title));
		assertEquals("http://www.shopguide.example/", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void entriesNeedingLoginOpenLoginWithSavedKeys() {
		AppContext.user = null;
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "appkey", "key1");
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "secret", "sec1");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each of the four entries must refuse while logged out; resetting ShadowToast inside the
		// loop ties the toast check to this click, and each click must record its own
		// LoginActivity start.
		for (int id : new int[] { R.id.delete, R.id.delete_cate, R.id.copy_taobao, R.id.copy_tmall }) {
			ShadowToast.reset();
			main.findViewById(id).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		}
		// LoginActivity is built without an intent, so the two fields can only be filled from the
		// values saved to SharedPreferences before the menu was built.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("key1", ((EditText) login.findViewById(R.id.appkey)).getText().toString());
		assertEquals("sec1", ((EditText) login.findViewById(R.id.secret)).getText().toString());
	}
}
