/*
 * Robolectric tests for the Taobao and Tmall shop-page parsers and for TaobaoActivity, which lists
 * the parsed items for copying. The parsers load a shop URL into a WebView. The tests play the
 * page script by fetching the fake server's page with Jsoup and passing an element's HTML to
 * JsBridge.showSource. Parsed items collect in the static ParseTaobaoActivity.selectedItems and
 * ParseTmallActivity.selectedItems, which outlive each activity, so tearDown empties them. The
 * copy test fills the Taobao list by hand before starting TaobaoActivity.
 */
package com.js671.weishopcopy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.Jobs;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.entity.AliShop;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** ParseTaobaoActivity, ParseTmallActivity and TaobaoActivity (the other version's screens), started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoScreensTest {
	private FakeServer fake;
	private Data d;

	@Before
	public void setUp() throws Exception {
		d = new Data();
		// merchant_code "tb123&1002" ties the own T恤 to item 1002 of Taobao shop 123, which the
		// copy test sees in that item's state.
		d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1").addGood("T恤", "39.00", 10).merchant_code = "tb123&1002";
		fake = Jobs.fake(d);
		// Only the copy test logs in; the parse tests run without a user.
		AppContext.user = null;
	}

	@After
	public void tearDown() {
		fake.stop();
		AppContext.user = null;
		// The static lists would otherwise carry items into the next test.
		ParseTaobaoActivity.selectedItems.clear();
		ParseTmallActivity.selectedItems.clear();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the page's script hands to the bridge: the element's innerHTML wrapped in head tags. */
	private static String source(String url, String id) throws Exception {
		// getElementById returns null for a missing id, so a page without the element fails the
		// test with a NullPointerException.
		return "<head>" + Jsoup.connect(url).get().getElementById(id).html() + "</head>";
	}

	private static Intent started(Activity a) throws Exception {
		// A one-element array lets the lambda hand out the intent it polled;
		// getNextStartedActivity removes that intent from the queue, so it can be read only once.
		Intent[] next = new Intent[1];
		Jobs.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void parseTaobaoCollectsEachPageAndHandsTheItemsOn() throws Exception {
		Data.Shop shop = d.addShop("taobao", "123", "淘宝店");
		// 32 goods fill two pages, 30 on the first and 2 on the second, as the toasts and sizes
		// below show.
		for (int i = 0; i < 32; i++) {
			shop.addGood("宝贝" + i, "10.00", 5);
		}
		String url = "https://shop123.m.taobao.com/";
		ParseTaobaoActivity a = start(ParseTaobaoActivity.class, new Intent().putExtra("url", url).putExtra("title", "淘宝店").putExtra("type", 1));
		// The activity loads its url extra straight into the WebView.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		a.findViewById(R.id.getSource).performClick();
		// Before any page source has arrived, the button only reports that no goods were found.
		Jobs.awaitToast("没有获取到任何商品！");
		a.new JsBridge().showSource(source(url, "js-viewport"));
		Jobs.awaitToast("成功获取第1页30个商品！");
		assertEquals("确定复制30个商品", text(a, R.id.getSource));
		// The second page completes the shop, and the activity starts TaobaoActivity by itself,
		// with no click, passing the type extra on.
		a.new JsBridge().showSource(source(url + "?p=2", "js-viewport"));
		Intent next = started(a);
		assertEquals(TaobaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("type", 0));
		assertEquals(32, ParseTaobaoActivity.selectedItems.size());
		// The items keep the shop's order: the last one parsed is the last good added.
		assertEquals(shop.goods.get(31).itemID, ParseTaobaoActivity.selectedItems.get(31).getItemID());
		// A further click adds nothing, and the list stays at 32.
		a.findViewById(R.id.getSource).performClick();
		assertEquals(32, ParseTaobaoActivity.selectedItems.size());
	}

	@Test
	public void parseTmallCollectsTheTilesAsThePageScrollsAndHandsThemOn() throws Exception {
		Data.Shop shop = d.addShop("tmall", "777", "天猫店");
		// The domain matches the xyz host of the start URL.
		shop.domain = "xyz";
		for (int i = 0; i < 12; i++) {
			shop.addGood("天猫宝贝" + i, "20.00", 5);
		}
		ParseTmallActivity a = start(ParseTmallActivity.class,
				new Intent().putExtra("url", "https://xyz.m.tmall.com/").putExtra("title", "天猫店").putExtra("type", 2));
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The activity leaves the start URL for the shop's search list on its own, so this waits
		// until a URL has been loaded.
		Jobs.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		String list = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://xyz.m.tmall.com/shop/shop_auction_search.htm?sort=default", list);
		a.new JsBridge().showSource(source(list, "J_srp"));
		// Tiles arrive 10 on the first page and 12 in all after the second; unlike the Taobao
		// parser, this one waits for a click before moving on.
		Jobs.await(() -> text(a, R.id.getSource).equals("确定复制10个商品"));
		a.new JsBridge().showSource(source(list + "&p=2", "J_srp"));
		Jobs.await(() -> text(a, R.id.getSource).equals("确定复制12个商品"));
		assertEquals("20.00", ParseTmallActivity.selectedItems.get(11).getPrice());
		a.findViewById(R.id.getSource).performClick();
		assertEquals(TaobaoActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void taobaoListsTheHandedItemsAndTheLicenceRefusesTheCopy() throws Exception {
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
		// Two items are handed over as the parser would leave them, and 1002 is the one that the
		// own shop's merchant code names.
		for (String id : new String[] { "1001", "1002" }) {
			Item item = new Item();
			item.setItemID(id);
			item.setItemName("宝贝" + id);
			ParseTaobaoActivity.selectedItems.add(item);
		}
		AliShop shop = new AliShop();
		// Id 123 matches the "tb123" prefix of that merchant code.
		shop.setId("123");
		Intent intent = new Intent().putExtra("type", 1).putExtra("title", "淘宝店").putExtra("shop", shop);
		TaobaoActivity a = start(TaobaoActivity.class, intent);
		Jobs.await(() -> a.itemAdapter.getCount() == 2);
		assertEquals("复制淘宝商品", text(a, R.id.title));
		// Item 1002, linked by the own shop's merchant code, shows state 2.
		assertEquals(2, a.itemAdapter.getItem(1).getState());
		a.findViewById(R.id.next).performClick();
		Jobs.awaitToast("请选择你要复制的商品！");
		((ListView) a.findViewById(R.id.item_list)).performItemClick(null, 0, 0);
		assertEquals("一键复制1个商品", text(a, R.id.next));
		a.findViewById(R.id.next).performClick();
		Jobs.awaitToast(SlidingMenuScreensTest.REFUSED);

		// putExtra replaces the type on the same intent; with type 3 the copy asks for a stock
		// threshold before it goes further.
		TaobaoActivity b = start(TaobaoActivity.class, intent.putExtra("type", 3));
		Jobs.await(() -> b.itemAdapter.getCount() == 2);
		b.findViewById(R.id.check_all).performClick();
		b.findViewById(R.id.next).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("库存小于多少时不复制？", shadowOf(ask).getTitle().toString());
		// The first activity already raised the refusal toast, so the reset lets the wait below
		// match only a new one.
		ShadowToast.reset();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.awaitToast(SlidingMenuScreensTest.REFUSED);
		// The own shop still holds only its T恤.
		assertEquals(1, d.shop("370147347").goods.size());
	}
}
