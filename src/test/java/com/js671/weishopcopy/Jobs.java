/*
 * Helpers shared by the job tests. They start the fake server as every remote host, run the main
 * looper until a condition holds, log in through LoginActivity's form, and read view texts and the
 * next started screen. stopWhen and answer lock fake.data, which holds the fake still.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.activity.LoginActivity;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the job tests share: the fake server, waiting for the app's requests, logging in. */
public class Jobs {

	/** Starts the fake with this data as every remote host. */
	public static FakeServer fake(Data data) throws Exception {
		return new FakeServer(data).start(0).useAsProxy();
	}

	/** Runs the main looper until the condition holds (the app's requests call back on it). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 300 rounds of 20 ms take roughly 6 s; the final assert checks once more and fails with
		// "timed out".
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	public static void awaitToast(final String text) throws Exception {
		// Only the latest toast is compared, so a matching toast left over from earlier passes at
		// once; reset ShadowToast first when that matters.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** With the main looper kept still, waits until the fake's data shows the request answered, then stops the fake: the
	 * request the screen sends on that answer fails as when the network is gone. */
	public static void stopWhen(FakeServer fake, Callable<Boolean> answered) throws Exception {
		// The check runs under the fake.data lock so it can't interleave with the fake's change.
		// After 300 tries the fake is stopped anyway, without failing.
		for (int i = 0; i < 300; i++) {
			synchronized (fake.data) {
				if (answered.call()) {
					break;
				}
			}
			Thread.sleep(20);
		}
		fake.stop();
	}

	/** Waits until the answer to the screen's request waits on the main looper, n times; in between runs the looper with
	 * the fake held, so the request each answer leads to waits in the fake. fake.stop() then makes the request that the
	 * last answer leads to fail. */
	public static void answer(FakeServer fake, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Waits, up to 300 rounds of 20 ms, until the main looper has queued work, meaning an
			// answer has arrived.
			for (int t = 0; t < 300 && shadowOf(Looper.getMainLooper()).isIdle(); t++) {
				Thread.sleep(20);
			}
			// The last answer is left queued and unrun for the caller.
			if (i < n - 1) {
				synchronized (fake.data) {
					ShadowLooper.idleMainLooper();
				}
			}
		}
	}

	/** Logs in through LoginActivity's form; returns the screen. */
	public static Activity login(String appkey, String secret) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.appkey)).setText(appkey);
		((EditText) login.findViewById(R.id.secret)).setText(secret);
		// Returns at once; the caller waits for the outcome, for example with awaitToast.
		login.findViewById(R.id.submit).performClick();
		return login;
	}

	/** The texts of a view and all its children, each followed by "|". */
	public static String texts(View v) {
		// Every TextView adds its text and "|", even when the text is empty.
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	public static Class<?> next(Activity a) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started screen is seen
		// only once; null means no screen was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}
}
