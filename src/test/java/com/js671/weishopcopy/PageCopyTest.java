/*
 * Robolectric tests of copying goods from other shops' pages into the logged-in shop. setUp fills
 * Data with three shops and then starts the FakeServer and logs in. The own shop has one category.
 * The link source has 81 goods, each with two SKUs. The feed source has five goods, one
 * discontinued and one in category 99. The tests drive the link and feed screens, tick rows
 * through the helpers and submit with copy. They then compare the two tab counters with the goods,
 * SKUs, categories and uploaded pictures that arrived in the own shop.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.js671.weishopcopy.activity.LoginActivity;
import com.js671.weishopcopy.activity.Main3Activity;
import com.js671.weishopcopy.activity.PandoraActivity;
import com.js671.weishopcopy.activity.PandoraCateActivity;
import com.js671.weishopcopy.activity.ShopParseActivity;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;
import com.js671.weishopcopy.widget.CustomDialog;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Copying from 17zwd shop pages (Main3Activity) and from the Pandora feed (PandoraCateActivity). */
@RunWith(RobolectricTestRunner.class)
public class PageCopyTest {
	private FakeServer fake;
	private Data.Shop mine, zwd, pandora;

	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		mine = d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1");
		mine.addCate("戒指");
		zwd = d.addShop("zwd", "5566", "档口");
		// The source goods have stock 0, so their stock comes only from the two SKUs, 5 and 3.
		for (int i = 0; i < 81; i++) {
			zwd.addGood("连衣裙" + i, "35.00", 0).sku("红/L", "35.00", 5).sku("红/M", "36.00", 3);
		}
		pandora = d.addShop("pandora", "pandora", "Pandora");
		pandora.addGood("Ring", "99.00", 0).cate("01");
		pandora.addGood("Earring", "59.00", 0).cate("02").col = "earrings";
		pandora.addGood("Watch", "199.00", 0).cate("21").col = "watches";
		pandora.addGood("Old", "9.00", 0).state = "discontinued";
		pandora.addGood("Gift card", "9.00", 0).cate("99");
		fake = Jobs.fake(d);
		login();
	}

	@After
	public void tearDown() {
		fake.stop();
	}

	@Test
	public void zwdShopLinkListsAndCopiesTrialThenPaid() throws Exception {
		Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
		EditText link = main.findViewById(R.id.edittext);
		// The https form of the link is refused with an error toast; the same link over http opens
		// the shop screen.
		link.setText("https://gz.17zwd.com/shop/5566.htm");
		main.findViewById(R.id.submit).performClick();
		Jobs.awaitToast("网址有误");
		link.setText("http://gz.17zwd.com/shop/5566.htm");
		main.findViewById(R.id.submit).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		Activity shop = Robolectric.buildActivity(ShopParseActivity.class, open).setup().get();
		// The spinner title holds two tabs whose labels carry the counts: 81 not copied, 0 copied.
		awaitTabs(shop, "未复制(81)", "已复制(0)");
		((Spinner) shop.findViewById(R.id.layout).findViewById(R.id.spinner)).setSelection(1);
		((EditText) shop.findViewById(R.id.number)).setText("10");
		((EditText) shop.findViewById(R.id.number2)).setText("2");
		// The second tick is refused with the trial message, so only row 0 gets copied.
		tick(shop, 0);
		tick(shop, 1);
		assertEquals("尚未开通功能，只能试用复制一个商品", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		copy(shop);
		awaitTabs(shop, "未复制(80)", "已复制(1)");
		Data.Good g = mine.goods.get(0);
		// merchant_code on the copy is the source shop id, an ampersand, then the source item id.
		assertEquals("5566&" + zwd.goods.get(0).itemID, g.merchant_code);
		// The amounts set above show in the copy: 35.00 and 36.00 become 45.00 and 46.00, stocks 5
		// and 3 become 10 and 6, and the slash is dropped from each SKU title; the good's stock 16
		// is the sum 10 + 6.
		assertEquals("红L 45.00 10 红M 46.00 6", sku(g, 0) + " " + sku(g, 1));
		assertEquals("16", g.stock);
		assertUploaded(g);

		// A fresh screen for the same intent still counts 80 and 1, and its first tick is refused
		// because the one trial was used.
		Activity again = Robolectric.buildActivity(ShopParseActivity.class, open).setup().get();
		awaitTabs(again, "未复制(80)", "已复制(1)");
		ShadowAlertDialog.reset();
		tick(again, 0);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// After granting zwd2vdian, logging in again before building a new screen lets both ticks
		// through.
		fake.grant("key1", "zwd2vdian", 1);
		login();
		Activity paid = Robolectric.buildActivity(ShopParseActivity.class, open).setup().get();
		awaitTabs(paid, "未复制(80)", "已复制(1)");
		tick(paid, 0);
		tick(paid, 1);
		// A SKU title made only of the separator must not stop the copy: both goods arrive, giving
		// tabs of 78 and 3 and three goods in the own shop.
		zwd.goods.get(2).skus.get(0).title = "/";
		copy(paid);
		awaitTabs(paid, "未复制(78)", "已复制(3)");
		assertEquals(3, mine.goods.size());
		// Clearing the fake's tokens makes the logged-in token invalid, so the next load must end
		// in the token error toast with its dialog closed.
		fake.data.tokens.clear();
		Robolectric.buildActivity(ShopParseActivity.class, open).setup();
		Jobs.awaitToast("access_token无效");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pandoraFeedCopiesIntoItsCategory() throws Exception {
		Activity cate = Robolectric.buildActivity(PandoraCateActivity.class).setup().get();
		cate.findViewById(R.id.submit).performClick();
		Intent open = shadowOf(cate).getNextStartedActivity();
		assertEquals(PandoraActivity.class.getName(), open.getComponent().getClassName());
		Activity feed = Robolectric.buildActivity(PandoraActivity.class, open).setup().get();
		awaitTabs(feed, "未复制(3)", "已复制(0)");
		// Loading the feed adds five categories to the shop's one, 6 in all; the discontinued good
		// and the category-99 good are left out, so Earring sits at row 1 of 3.
		assertEquals(6, mine.cates.size());
		assertEquals("Earring", ((TextView) row(feed, 1).findViewById(R.id.name)).getText().toString());
		tick(feed, 1);
		tick(feed, 2);
		copy(feed);
		awaitTabs(feed, "未复制(1)", "已复制(2)");
		Data.Good g = mine.goods.get(0);
		Data.Good src = pandora.goods.get(1);
		assertEquals("pandora&" + src.itemID, g.merchant_code);
		// The copy's name ends with the source name and item id, each framed by six asterisks; the
		// price is kept and the stock set to 100, and Earring and Watch land in two different
		// categories according to their source categories.
		assertTrue(g.name, g.name.endsWith("******Earring******" + src.itemID));
		assertEquals("59.00 100", g.price + " " + g.stock);
		assertEquals("耳环 腕表", mine.cate(g.cates.get(0)).cate_name + " " + mine.cate(mine.goods.get(1).cates.get(0)).cate_name);
		assertUploaded(g);
		// A second load recognises the earlier copies and adds no categories again, keeping 6.
		Activity again = Robolectric.buildActivity(PandoraActivity.class, open).setup().get();
		awaitTabs(again, "未复制(1)", "已复制(2)");
		assertEquals(6, mine.cates.size());
	}

	@Test
	public void pandoraLoadingEndsWhenTheNetworkGoes() throws Exception {
		// gone after the own categories and the feed (adding them fails), then after adding too (reading them again fails)
		for (int answers = 2; answers <= 3; answers++) {
			synchronized (fake.data) {
				Robolectric.buildActivity(PandoraActivity.class).setup();
			}
			Jobs.answer(fake, answers);
			fake.stop();
			Jobs.awaitToast("网络连接失败(0)");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// The category count tells how far each round got before the network went: only the
			// shop's own 1 when adding failed, 6 when adding succeeded.
			assertEquals(answers == 2 ? 1 : 6, mine.cates.size());
			ShadowToast.reset();
			// The stopped fake's data is served again by a new FakeServer, so the next round
			// starts from what this round left.
			fake = Jobs.fake(fake.data);
		}
	}

	@Test
	public void entryScreensLogOutAndOpenLogin() throws Exception {
		// Each entry screen shows a logout label while logged in; tapping it clears
		// AppContext.user and opens the login page, and the label returns to the login text after
		// the screen is paused and resumed.
		for (Class<? extends Activity> c : new Class[] { Main3Activity.class, PandoraCateActivity.class }) {
			login();
			ActivityController<? extends Activity> entry = Robolectric.buildActivity(c).setup();
			TextView right = entry.get().findViewById(R.id.right);
			assertEquals("注销", right.getText().toString());
			right.performClick();
			assertNull(AppContext.user);
			assertEquals(LoginActivity.class, Jobs.next(entry.get()));
			entry.pause().resume();
			assertEquals("登录", right.getText().toString());
		}
	}

	private void login() throws Exception {
		// The user is cleared first, so the await only passes once this login has set a new user.
		AppContext.user = null;
		Jobs.login("key1", "sec1");
		Jobs.await(() -> AppContext.user != null);
	}

	private static android.view.View row(Activity a, int row) {
		ListView l = a.findViewById(R.id.listview);
		// populateItems lays the adapter's rows out as children of the ListView, so getChildAt
		// returns an attached row view.
		shadowOf(l).populateItems();
		return l.getChildAt(row);
	}

	private static void tick(Activity a, int row) {
		row(a, row).findViewById(R.id.checkbox).performClick();
	}

	/** Submits the ticked rows and waits for the finish dialog. */
	private static void copy(Activity a) throws Exception {
		a.findViewById(R.id.submit).performClick();
		// Waits for the CustomDialog that ends the copy, and takes its content root before
		// dismissing it so the title, the first child of the first child, can still be read.
		Jobs.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		android.view.ViewGroup root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("复制完毕", ((TextView) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	private static String sku(Data.Good g, int i) {
		return g.skus.get(i).title + " " + g.skus.get(i).price + " " + g.skus.get(i).stock;
	}

	/** Each picture of the added item is the fake's 200x200 image, loaded by UIL and uploaded to media/upload. */
	private void assertUploaded(Data.Good g) throws Exception {
		assertTrue(!g.imgs.isEmpty());
		for (String img : g.imgs) {
			// The key drops the image host prefix and any query string from the stored picture
			// address to match the keys of fake.data.uploads; each upload must decode as an image
			// 200 pixels wide.
			byte[] up = fake.data.uploads.get(img.replaceAll("^http://wd.geilicdn.com|\\?.*$", ""));
			assertEquals(img, 200, ImageIO.read(new ByteArrayInputStream(up)).getWidth());
		}
	}

	private static void awaitTabs(Activity a, String... tabs) throws Exception {
		// The title is a Spinner whose two items are the tab labels; the wait compares both
		// against the expected texts.
		Spinner s = a.findViewById(R.id.title);
		Jobs.await(() -> s.getAdapter().getCount() == 2 && tabs[0].equals(s.getAdapter().getItem(0))
				&& tabs[1].equals(s.getAdapter().getItem(1)));
	}
}
