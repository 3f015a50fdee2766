/*
 * Robolectric tests of logging in against a fake holding one shop with keys key1/sec1. A good
 * login sets AppContext.user and lets MainActivity log out; form errors or wrong keys leave the
 * user unset.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.activity.LoginActivity;
import com.js671.weishopcopy.activity.MainActivity;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private FakeServer fake;

	/**
	 * AppContext.user is static, so it is cleared here so that every test starts logged out.
	 */
	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1").addGood("T恤", "39.00", 10);
		fake = Jobs.fake(d);
		AppContext.user = null;
	}

	@After
	public void tearDown() {
		fake.stop();
	}

	@Test
	public void loginThenLogout() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity login = Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals("370147347", AppContext.user.getShopid());
		// The token must be the only one the fake has issued.
		assertEquals(fake.data.tokens.keySet().iterator().next(), AppContext.user.getToken());
		assertEquals(0, AppContext.user.getCopy_in());
		// Pausing and resuming lets MainActivity refresh its right-hand button, which now offers
		// logout.
		main.pause().resume();
		TextView right = (TextView) main.get().findViewById(R.id.right);
		assertEquals("注销", right.getText().toString());
		// Logging out clears the user and must open LoginActivity.
		right.performClick();
		assertNull(AppContext.user);
		assertEquals(LoginActivity.class, Jobs.next(main.get()));
		// A new login screen comes prefilled with the last appkey and secret.
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("key1", ((EditText) again.findViewById(R.id.appkey)).getText().toString());
		assertEquals("sec1", ((EditText) again.findViewById(R.id.secret)).getText().toString());
	}

	@Test
	public void formErrorsAndUnknownKeys() throws Exception {
		// Empty fields are refused with a toast at once, before any request, so no wait is needed.
		Jobs.login("", "sec1");
		assertEquals("请输入appkey！", ShadowToast.getTextOfLatestToast());
		Jobs.login("key1", "");
		assertEquals("请输入secret！", ShadowToast.getTextOfLatestToast());
		Activity login = Jobs.login("key1", "wrong");
		// Wrong keys must show a toast, leave the user null and keep the login screen open.
		Jobs.awaitToast("appkey或secret错误");
		assertNull(AppContext.user);
		assertTrue(!login.isFinishing());
	}
}
