/*
 * Covers copying goods from a Taobao shop link. The main menu opens a link form, which turns the
 * link into a shop id and starts TaobaoParseActivity. That screen lists the shop's goods under a
 * not-copied/copied spinner and copies ticked ones into the user's shop on the fake server.
 * TmallCopyTest reuses the static helpers submit, tab, rows, tick, shows and awaitDialog through a
 * static import. Login state is global, so submit logs in only while AppContext.user is null,
 * which setUp ensures. A free account copies a single item, and the taobao2vdian grant lifts that
 * limit.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.js671.weishopcopy.activity.InputTaobaoLinkActivity;
import com.js671.weishopcopy.activity.MainActivity;
import com.js671.weishopcopy.activity.TaobaoParseActivity;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaobaoCopyTest {
	private FakeServer fake;
	private Data.Shop mine, tb;

	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		mine = d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1");
		tb = d.addShop("taobao", "57300001", "淘宝店");
		// Creates 22 goods; the open screen is expected to list every one.
		for (int i = 0; i < 22; i++) {
			tb.addGood("商品" + i, "10.00", 5);
		}
		// Only good 0 has two SKUs and a description image, and the trial copy checks both are
		// carried over.
		tb.goods.get(0).sku("红色", "19.90", 3).sku("蓝色", "19.90", 4).desc.add("http://img.alicdn.com/d/1.jpg");
		fake = Jobs.fake(d);
		AppContext.user = null;
	}

	@After
	public void tearDown() {
		fake.stop();
	}

	/** Logs in (key1) from the main menu, opens the entry's link screen and submits the link; returns the started screen's intent. */
	static Intent submit(int entry, Class<? extends Activity> screen, String link) throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logs in only when no user is set, so repeated submits within one test reuse the session.
		if (AppContext.user == null) {
			Jobs.login("key1", "sec1");
			Jobs.awaitToast("登录成功");
		}
		main.findViewById(entry).performClick();
		Activity input = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.edittext)).setText(link);
		input.findViewById(R.id.submit).performClick();
		// Null when the form rejected the link and started nothing.
		return shadowOf(input).getNextStartedActivity();
	}

	private static Intent submit(String link) throws Exception {
		return submit(R.id.copy_taobao, InputTaobaoLinkActivity.class, link);
	}

	private static TaobaoParseActivity open(Intent i) throws Exception {
		final TaobaoParseActivity a = Robolectric.buildActivity(TaobaoParseActivity.class, i).setup().get();
		// Tab 0's label gains its "未复制(" count only once the goods have loaded.
		Jobs.await(() -> tab(a, 0).startsWith("未复制("));
		return a;
	}

	/**
	 * Spinner item 0 is the not-copied tab and item 1 the copied tab, each label ending in a
	 * count.
	 */
	static String tab(Activity a, int i) {
		return ((Spinner) a.findViewById(R.id.title)).getAdapter().getItem(i).toString();
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount();
	}

	/**
	 * Builds row pos's view and clicks its checkbox, so it relies on the adapter's listener to
	 * record the selection.
	 */
	static void tick(Activity a, int pos) {
		ListView lv = a.findViewById(R.id.listview);
		lv.getAdapter().getView(pos, null, lv).findViewById(R.id.checkbox).performClick();
	}

	/**
	 * A depth-first search for a TextView showing exactly text, so dialogs can be matched without
	 * knowing their view ids.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static void awaitDialog(final String text) throws Exception {
		Jobs.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
		});
	}

	@Test
	public void eachLinkFormOpensTheShopsGoods() throws Exception {
		// All three link forms must reach the parse screen with shop id 57300001 in the TAG extra.
		for (String link : new String[] { "https://shop57300001.taobao.com", "http://shop57300001.m.taobao.com",
				"http://shop.m.taobao.com/shop/shop_index.htm?shop_id=57300001" }) {
			Intent i = submit(link);
			assertEquals(TaobaoParseActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("57300001", i.getStringExtra(TaobaoParseActivity.TAG));
		}
		assertEquals(22, rows(open(submit("https://shop57300001.taobao.com"))));
		// The toast is reset so the one read next can only come from the bad link.
		ShadowToast.reset();
		assertEquals(null, submit("https://www.taobao.com/"));
		assertEquals("网址有误", ShadowToast.getTextOfLatestToast());
		Intent i = submit("https://shop57300001.taobao.com");
		// Clearing the fake's tokens invalidates the login token, so loading fails with the
		// access_token toast and the progress dialog closes.
		fake.data.tokens.clear();
		Robolectric.buildActivity(TaobaoParseActivity.class, i).setup();
		Jobs.awaitToast("access_token无效");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void trialCopiesOneItemWithSkusAndImages() throws Exception {
		TaobaoParseActivity a = open(submit("https://shop57300001.taobao.com"));
		Data.Good src = tb.goods.get(0);
		// On a free account the second tick brings up the AppContext.info dialog instead of being
		// kept, so submit copies one good.
		tick(a, 0);
		tick(a, 1);
		awaitDialog(AppContext.info);
		a.onSubmit(null);
		awaitDialog("复制完毕");
		Data.Good got = mine.goods.get(0);
		assertEquals(1, mine.goods.size());
		// merchant_code joins tb, the source shop id and the item id, e.g. tb57300001& followed by
		// src.itemID.
		assertEquals("tb57300001&" + src.itemID, got.merchant_code);
		assertEquals(src.name, got.name);
		assertEquals("红色", got.skus.get(0).title);
		assertEquals("蓝色", got.skus.get(1).title);
		assertEquals("19.90", got.skus.get(1).price);
		assertEquals(2, got.imgs.size());
		// Two images are expected: the item's own and the description one. The second, with the
		// host and query stripped, must be a key the fake stored on upload.
		assertTrue(fake.data.uploads.containsKey(got.imgs.get(1).replaceAll("http://wd.geilicdn.com|\\?.*", "")));
		// The copied good leaves the not-copied list, so 22 becomes 21; a reopened screen counts
		// it under copied.
		assertEquals(21, rows(a));
		TaobaoParseActivity again = open(submit("https://shop57300001.taobao.com"));
		assertEquals("已复制(1)", tab(again, 1));
	}

	@Test
	public void paidShopCopiesMoreThanOne() throws Exception {
		// With the grant, all three ticks are kept, and the not-copied tab drops from 22 to 19.
		fake.grant("key1", "taobao2vdian", 1);
		TaobaoParseActivity a = open(submit("https://shop57300001.taobao.com"));
		for (int i = 0; i < 3; i++) {
			tick(a, i);
		}
		a.onSubmit(null);
		awaitDialog("复制完毕");
		assertEquals(3, mine.goods.size());
		assertEquals("未复制(19)", tab(a, 0));
	}
}
