/*
 * Shows a full-screen splash layout, starts Baidu push work with the "api_key" meta value, and
 * after three seconds closes itself and opens the main screen picked by the R.integer.action
 * resource.
 */
package com.js671.weishopcopy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.util.PushUtil;
import com.js671.weishopcopy.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	public static final String TAG = SplashActivity.class.getSimpleName();

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void findView() {

	}

	@SuppressLint("NewApi")
	@Override
	protected void init(Bundle savedInstanceState) {
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = this.getWindow();
		window.setFlags(flag, flag);

		setContentView(R.layout.activity_splash);

		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PushUtil.getMetaValue(mContext, "api_key"));

		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's own thread; values 1 to 4 pick MainActivity, Main2Activity,
				// Main3Activity or PandoraCateActivity, and any other value just closes the splash
				// without opening a screen.
				finish();

				int action = getResources().getInteger(R.integer.action);
				if (action == 1) {
					Util.go2Activity(mContext, MainActivity.class, null, false);
				} else if (action == 2) {
					Util.go2Activity(mContext, Main2Activity.class, null, false);
				} else if (action == 3) {
					Util.go2Activity(mContext, Main3Activity.class, null, false);
				} else if (action == 4) {
					Util.go2Activity(mContext, PandoraCateActivity.class, null, false);
				} 
				// The single task is done: the timer's thread ends too.
				timer.cancel();
			}

		};

		// The delay is in milliseconds, so 3 * 1000 is the three seconds before the task runs
		// once.
		timer.schedule(timerTask, 3 * 1000);// 三秒跳转
	}
}
