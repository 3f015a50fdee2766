/*
 * Drives the sub-shop, shop-id, user-id goods and parse screens under Robolectric against a fake
 * server, which setUp seeds with the user's own shop, two sub-shop accounts and a source shop
 * holding one good. Each test builds activities directly and clicks their views. It passes each
 * started intent on to the next activity by hand, because Robolectric does not start them itself.
 * Jobs.await and Jobs.awaitToast wait for the asynchronous server replies to land. Assertions
 * check both the on-screen text and the fake's Data, whose goods and subs lists the app's requests
 * change. Screens that need a user are reached only after login with key1/sec1.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.activity.AddSubShopActivity;
import com.js671.weishopcopy.activity.AddSubordinateActivity;
import com.js671.weishopcopy.activity.CopyActivity;
import com.js671.weishopcopy.activity.GoodDeleteActivity;
import com.js671.weishopcopy.activity.GoodListActivity;
import com.js671.weishopcopy.activity.MainActivity;
import com.js671.weishopcopy.activity.ParseActivity;
import com.js671.weishopcopy.activity.ReplaceActivity;
import com.js671.weishopcopy.activity.ShopActivity;
import com.js671.weishopcopy.activity.SubordinateListActivity;
import com.js671.weishopcopy.activity.UserIdActivity;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.Shop;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubShopTest {
	private FakeServer fake;
	/**
	 * mine is the logged-in account's shop, whose goods and subs are inspected after copies and
	 * additions; source is the shop goods are copied from.
	 */
	private Data.Shop mine, source;

	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		// keys sets the appkey and secret used to log in, and returns the shop so it can be kept.
		mine = d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1");
		mine.addGood("T恤", "39.00", 10);
		// subkey1 is the one existing sub, so the list's count starts at 1; the next line gives
		// those keys a shop with id 512345678 for later token checks.
		mine.addSub("subkey1", "subsec1", "一号分店");
		d.addShop("vdian", "512345678", "一号分店").keys("subkey1", "subsec1");
		// subkey2's shop exists on the fake but is not yet a sub of mine; the add tests attach it.
		d.addShop("vdian", "512345679", "二号分店").keys("subkey2", "subsec2");
		source = d.addShop("vdian", "167205036", "示例总店");
		source.addGood("长裙", "100.00", 5);
		// Jobs.fake starts a server over d; tearDown stops it, so each test gets freshly seeded
		// data.
		fake = Jobs.fake(d);
	}

	@After
	public void tearDown() {
		fake.stop();
	}

	private void login() throws Exception {
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Goes from the main screen's goods entry to the sub-shop list, feeding the intent main
	 * started into buildActivity. It then waits until the title's count begins with 1, which shows
	 * the existing sub has loaded.
	 */
	private Activity subShops() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.goods).performClick();
		Activity list = Robolectric.buildActivity(SubordinateListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Jobs.await(() -> ((TextView) list.findViewById(R.id.title)).getText().toString().startsWith("分店列表(1"));
		return list;
	}

	@Test
	public void listAndAddSubShopsUpToTheLimit() throws Exception {
		// The granted value 2 becomes the title's limit: "(1/2)" with one sub, "(2/2)" after the
		// add, and a further add then hits the limit dialog.
		fake.grant("key1", "copy_out", 2);
		login();
		Activity list = subShops();
		assertEquals("分店列表(1/2)", ((TextView) list.findViewById(R.id.title)).getText().toString());
		list.findViewById(R.id.right).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		Activity form = Robolectric.buildActivity(AddSubShopActivity.class, add).setup().get();
		// With every field empty, the form rejects the missing appkey before any request, so the
		// toast can be read at once.
		form.findViewById(R.id.submit).performClick();
		assertEquals("请输入appkey！", ShadowToast.getTextOfLatestToast());
		// key1 is the logged-in account's own key and is rejected locally with no server call.
		type(form, R.id.appkey, "key1");
		type(form, R.id.secret, "x");
		type(form, R.id.name, "二号分店");
		form.findViewById(R.id.submit).performClick();
		assertEquals("分店的appkey不能与自己的appkey相同！", ShadowToast.getTextOfLatestToast());
		// subkey2 with the wrong secret x reaches the fake, whose reply arrives later, hence
		// awaitToast rather than an immediate read.
		type(form, R.id.appkey, "subkey2");
		form.findViewById(R.id.submit).performClick();
		Jobs.awaitToast("appkey或secret错误");
		type(form, R.id.secret, "subsec2");
		form.findViewById(R.id.submit).performClick();
		// The form finishes only on success; the new sub is appended after subkey1, at index 1.
		Jobs.await(form::isFinishing);
		assertEquals("subkey2", mine.subs.get(1).appkey);
		// The form's result is not delivered by itself; handing its result code back makes the
		// list reload and show 2/2.
		shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), null);
		Jobs.await(() -> ((TextView) list.findViewById(R.id.title)).getText().toString().equals("分店列表(2/2)"));
		list.findViewById(R.id.right).performClick();
		// With 2 of 2 used, the right button shows an alert instead of starting the form.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("分店数量已达到上限"));
	}

	@Test
	public void chosenSubShopOpensCopyOrDelete() throws Exception {
		login();
		Activity list = subShops();
		String[] expected = { CopyActivity.class.getName(), GoodDeleteActivity.class.getName() };
		// which 0 picks copy and 1 picks delete, matching expected's order; row 0 (subkey1) is
		// reopened on each pass.
		for (int which = 0; which < 2; which++) {
			ListView rows = (ListView) list.findViewById(R.id.listview);
			rows.performItemClick(null, 0, 0);
			AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(menu).clickOnItem(which);
			Intent[] next = new Intent[1];
			// The next screen starts only after a token has been fetched asynchronously, so this
			// polls for it. The one-element array lets the lambda hand back the intent it saw.
			Jobs.await(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
			assertEquals(expected[which], next[0].getComponent().getClassName());
			assertEquals("subkey1", next[0].getStringExtra("appkey"));
			// The token extra must resolve on the fake to shop 512345678, so the token was issued
			// for subkey1's shop and not the logged-in one.
			assertEquals("512345678", fake.data.tokens.get(next[0].getStringExtra("token")).shopid);
		}
		// Changing the sub's secret on the fake makes its next token request fail; the expected
		// result is the credentials toast and a closed progress dialog.
		fake.data.shop("512345678").secret = "changed";
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Jobs.awaitToast("appkey或secret错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shopIdScreenOpensSubShops() throws Exception {
		// The shared shop is cleared so that the later await passes only once the screen sets it
		// from the server's reply.
		AppContext.shop = null;
		Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// An empty id gives the input_userid string as a toast before any request is made.
		type(shop, R.id.userid, "");
		shop.findViewById(R.id.submit).performClick();
		assertEquals(shop.getString(R.string.input_userid), ShadowToast.getTextOfLatestToast());
		type(shop, R.id.userid, "370147347");
		shop.findViewById(R.id.submit).performClick();
		Jobs.await(() -> AppContext.shop != null);
		assertEquals("370147347", AppContext.shop.getUserid());
		// Jobs.next gives the class of the activity the screen started.
		assertEquals(SubordinateListActivity.class, Jobs.next(shop));
	}

	@Test
	public void userIdListsGoodsAndCopiesChosen() throws Exception {
		login();
		// ReplaceActivity.data is static and outlives each test, so it is cleared to leave only
		// the pair set below.
		ReplaceActivity.data.clear();
		Activity form = Robolectric.buildActivity(UserIdActivity.class).setup().get();
		type(form, R.id.userid, "167205036");
		form.findViewById(R.id.submit).performClick();
		Intent opened = shadowOf(form).getNextStartedActivity();
		Activity goods = Robolectric.buildActivity(GoodListActivity.class, opened).setup().get();
		Jobs.awaitToast("获取到1个商品");
		// bottom2 opens the replace screen, which is built without an intent because it reads its
		// pairs from the static data.
		goods.findViewById(R.id.bottom2).performClick();
		Activity replace = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
		ListView rows = (ListView) replace.findViewById(R.id.listview);
		// Building row 0's view exposes its two fields: 长 is to be replaced by 短.
		View pair = rows.getAdapter().getView(0, null, rows);
		((EditText) pair.findViewById(R.id.keyword1)).setText("长");
		((EditText) pair.findViewById(R.id.keyword2)).setText("短");
		replace.findViewById(R.id.right).performClick();
		// Returning RESULT_OK to the goods screen makes it re-read the pairs, so its label counts
		// one keyword.
		shadowOf(goods).receiveResult(shadowOf(goods).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("1个关键词将被替换 >>>", ((TextView) goods.findViewById(R.id.replace)).getText().toString());
		ListView list = (ListView) goods.findViewById(R.id.listview);
		// Ticks the only good, 长裙, and submits; it arrives as mine's second good, renamed 短裙 by
		// the pair.
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox).performClick();
		goods.findViewById(R.id.submit).performClick();
		Jobs.await(() -> mine.goods.size() == 2);
		assertEquals("短裙", mine.goods.get(1).name);
		// reopened: the copied good shows 已复制 and has no box
		Activity again = Robolectric.buildActivity(GoodListActivity.class, opened).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.listview);
		// The adapter is set only after the goods load, so the row cannot be built before then.
		Jobs.await(() -> list2.getAdapter() != null);
		View row = list2.getAdapter().getView(0, null, list2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.copy_status).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.checkbox).getVisibility());
	}

	/** Plays the WebView: fetches the page it loaded and hands the item name to the bridge, as its script would. */
	@Test
	public void parseCopiesHandedGoodsWithPageNames() throws Exception {
		login();
		Goods2 g = new Goods2();
		// The handed good carries only an item id and a page URL; the screen loads the page for
		// the rest.
		g.setItemID(source.goods.get(0).itemID);
		g.setH5url("http://wd.koudai.com/item.html?itemID=" + g.getItemID());
		// ParseActivity takes its goods from AppContext.mapData under "list".
		AppContext.mapData.put("list", Arrays.asList(g));
		Activity parse = Robolectric.buildActivity(ParseActivity.class).setup().get();
		WebView web = (WebView) parse.findViewById(R.id.webview);
		Jobs.await(() -> g.getH5url().equals(shadowOf(web).getLastLoadedUrl()));
		// Jsoup fetches the same page from the fake, and item_name's inner HTML is what the page
		// script would pass.
		String name = Jsoup.parse(new URL(g.getH5url()), 5000).getElementById("item_name").html();
		// local_obj is the name the screen registered its bridge under; setAccessible lets invoke
		// reach showSource even when the bridge's class is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
		Method show = bridge.getClass().getMethod("showSource", String.class);
		// A real WebView exposes only annotated methods to page script, so the annotation is
		// checked.
		assertTrue(show.isAnnotationPresent(JavascriptInterface.class));
		show.setAccessible(true);
		show.invoke(bridge, name);
		Jobs.await(() -> mine.goods.size() == 2);
		assertEquals("长裙", mine.goods.get(1).name);
	}

	@Test
	public void addSubordinateUnderShop() throws Exception {
		// The shop is set directly instead of being reached through the shop-id screen.
		AppContext.shop = new Shop();
		AppContext.shop.setUserid("370147347");
		Activity form = Robolectric.buildActivity(AddSubordinateActivity.class).setup().get();
		// Fields are checked in order (appkey, then secret, then name), and each toast names the
		// first empty one, before any request.
		form.findViewById(R.id.submit).performClick();
		assertEquals("请输入appkey！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.appkey, "subkey2");
		form.findViewById(R.id.submit).performClick();
		assertEquals("请输入secret！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.secret, "subsec2");
		form.findViewById(R.id.submit).performClick();
		assertEquals("请输入下属代理名称！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.name, "代理");
		// subkey1 is already a sub, so the server's later reply reports it and the form stays
		// open.
		type(form, R.id.appkey, "subkey1");
		form.findViewById(R.id.submit).performClick();
		Jobs.awaitToast("该分店已添加");
		assertFalse(form.isFinishing());
		// subkey2 is accepted, and the new sub at index 1 carries the typed name.
		type(form, R.id.appkey, "subkey2");
		form.findViewById(R.id.submit).performClick();
		Jobs.await(form::isFinishing);
		assertEquals("代理", mine.subs.get(1).name);
	}
}
