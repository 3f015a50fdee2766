package com.js671.weishopcopy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through LoginActivity's form; returns the screen. */
	public static Activity login(String appkey, String secret) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.appkey)).setText(appkey);
		((EditText) login.findViewById(R.id.secret)).setText(secret);
		login.findViewById(R.id.submit).performClick();
		return login;
	}

	/** The texts of a view and all its children, each followed by "|". */
	public static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	public static Class<?> next(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}
}
