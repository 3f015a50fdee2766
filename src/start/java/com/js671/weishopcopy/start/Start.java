/*
 * Drives the whole app once inside Robolectric. It builds SplashActivity and prints it, then polls
 * for the activity the splash starts, and builds and prints that one too. print and texts walk the
 * window's view tree depth first and collect only visible TextView texts that aren't empty.
 */
package com.js671.weishopcopy.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js671.weishopcopy.activity.SplashActivity;
import com.js671.weishopcopy.fake.FakeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (not a test of a job): starts the fake server with stubs/data/sample.json as every
 * remote host, runs the LAUNCHER activity in its host, Robolectric, lets SplashActivity's 3-second timer
 * run and prints the screen that then shows.
 * Run it with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		FakeServer.fromFile("stubs/data/sample.json").start(0).useAsProxy();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print(splash);
		Intent next = null;
		// Polls up to 50 rounds of 100 ms, about 5 s of wall time; each round idles the main
		// looper so posted work runs, then checks for a started intent.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = Shadows.shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("no screen followed the splash");
			return;
		}
		// The class is found from the component's name and built with the same intent, so the next
		// screen receives the splash's extras.
		print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
	}

	/** Prints the activity's name and the visible texts of its screen. */
	public static void print(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
		texts(activity.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void texts(View view, StringBuilder sb) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
