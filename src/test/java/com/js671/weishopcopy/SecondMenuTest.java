/*
 * Robolectric tests of the second entry menu. setUp builds a fixed shop with two sub shops and a
 * sub shop with its own keys and one good. It also builds a source shop whose two skirts share one
 * category, and two accounts, the second owning two mall accounts, all served by a FakeServer. The
 * helpers log in through the account spinner, follow recorded activity starts, press CustomDialog
 * buttons and long-press list rows with real touch events. The tests check screen texts, started
 * intents and their extras, and what the fake's data holds afterwards.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.js671.weishopcopy.activity.AddSubShopActivity;
import com.js671.weishopcopy.activity.Copy2Activity;
import com.js671.weishopcopy.activity.CopyActivity;
import com.js671.weishopcopy.activity.ErrorListActivity;
import com.js671.weishopcopy.activity.GoodDeleteActivity;
import com.js671.weishopcopy.activity.Login2Activity;
import com.js671.weishopcopy.activity.LoginActivity;
import com.js671.weishopcopy.activity.Main2Activity;
import com.js671.weishopcopy.activity.SubordinateList2Activity;
import com.js671.weishopcopy.activity.WebViewActivity;
import com.js671.weishopcopy.activity.WechatListActivity;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The second entry menu (R.integer.action 2): demo login, the fixed shop's sub shops, WeChat mall accounts. */
@RunWith(RobolectricTestRunner.class)
public class SecondMenuTest {
	private FakeServer fake;
	private Data.Shop fixed, source;
	private Data.WeChat mall;
	private Data.Good dress;

	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		// The fixed shop is the one with id shopIds[1]; it holds the keys used to log in and lists
		// its two sub shops by their keys.
		fixed = d.addShop("vdian", SubordinateList2Activity.shopIds[1], "示例分店").keys("key1", "sec1");
		fixed.addSub("subkey1", "subsec1", "一号分店");
		fixed.addSub("subkey2", "subsec2", "二号分店");
		// Only the first sub shop exists as a shop of its own, with keys matching the fixed shop's
		// first sub entry and one good.
		d.addShop("vdian", "512345678", "一号分店").keys("subkey1", "subsec1").addGood("T恤", "39.00", 10);
		// Goods are copied from the shop at shopIds[0]; both skirts share one category, so copying
		// either one needs that category in the mall.
		source = d.addShop("vdian", SubordinateList2Activity.shopIds[0], "示例总店");
		Data.Cate skirts = source.addCate("裙子");
		dress = source.addGood("红色长裙", "100.00", 5).cate(skirts.cate_id);
		source.addGood("短裙", "50.00", 3).cate(skirts.cate_id);
		// USERNAMES[1] is the demo account that owns the two malls; USERNAMES[0] has a different
		// password.
		Data.Account demo = d.addAccount(Login2Activity.USERNAMES[1], "123456");
		mall = demo.addWeChat("1001", "示例公众号");
		demo.addWeChat("1002", "示例商城二号");
		d.addAccount(Login2Activity.USERNAMES[0], "654321");
		fake = Jobs.fake(d);
	}

	@After
	public void tearDown() {
		fake.stop();
		// these screens set the app-wide user and demo account; later test classes start without them
		AppContext.user = null;
		AppContext.username = AppContext.password = null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Activity login(String password) throws Exception {
		Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
		((Spinner) login.findViewById(R.id.spinner)).setSelection(1);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Spinner position 1, chosen above, picks the demo account name before the password is
		// submitted.
		login.findViewById(R.id.submit).performClick();
		return login;
	}

	private static Activity open(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(expected.asSubclass(Activity.class), i).setup().get();
	}

	/** Presses the button of the latest CustomDialog that shows this text. */
	private static void press(String label) {
		// Searches the touchable views of the newest dialog's window for a Button whose text
		// equals the label, and fails with AssertionError when none matches.
		Dialog d = ShadowDialog.getLatestDialog();
		for (View v : d.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** A finger held on the view past the long-press timeout, then lifted. */
	private static void longPress(View row) {
		ListView list = (ListView) row.getParent();
		// Touches the row's vertical middle, 10 px from the left edge, in list coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Idling the main looper for the tap timeout plus the long-press timeout lets the list's
		// pending long-press callback run before the finger is lifted.
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static ListView rows(Activity a, int count) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter is set only after the screen's data arrives, so the wait checks for null
		// before comparing the count.
		Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void demoLoginOpensSecondMenu() throws Exception {
		// An empty password is refused at once by toast; a wrong one goes to the server and must
		// leave the screen open; the right one finishes it, stores the user name and opens
		// Main2Activity.
		Activity login = login("");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		login = login("wrong");
		Jobs.awaitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		login = login("123456");
		Jobs.awaitToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals(Login2Activity.USERNAMES[1], AppContext.username);
		assertEquals(Main2Activity.class, Jobs.next(login));
	}

	@Test
	public void secondMenuShowsVersionAndOpensEntries() throws Exception {
		Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
		// This menu's version line uses a full-width colon and its contact line has none, unlike
		// the first menu's texts.
		assertEquals("版本号：1.0", text(main, R.id.version));
		assertEquals("如有疑问，请联系QQ" + AppContext.qq, text(main, R.id.contact));
		main.findViewById(R.id.goods).performClick();
		assertEquals(SubordinateList2Activity.class, Jobs.next(main));
		main.findViewById(R.id.weixin).performClick();
		assertEquals(WechatListActivity.class, Jobs.next(main));
	}

	@Test
	public void deleteEntryLogsInThenDeletesTickedGoods() throws Exception {
		// The goods are added before the screens load, so the delete list shows 2 rows.
		fixed.addGood("T恤", "39.00", 10);
		fixed.addGood("短裤", "45.00", 6);
		Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
		// Delete needs a login, so the menu opens LoginActivity; after logging in with the fixed
		// shop's keys, the login screen itself starts GoodDeleteActivity.
		main.findViewById(R.id.delete).performClick();
		Activity login = open(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.appkey)).setText("key1");
		((EditText) login.findViewById(R.id.secret)).setText("sec1");
		login.findViewById(R.id.submit).performClick();
		Jobs.awaitToast("登录成功");
		Activity delete = open(login, GoodDeleteActivity.class);
		ListView goods = rows(delete, 2);
		// The item id is read from the adapter, so the check does not depend on row order; waiting
		// on the fake's goods shows the delete went through.
		String gone = ((Goods) goods.getAdapter().getItem(1)).getItemid();
		goods.getAdapter().getView(1, null, goods).findViewById(R.id.checkbox).performClick();
		delete.findViewById(R.id.submit).performClick();
		Jobs.await(() -> fixed.goods.size() == 1);
		assertEquals(null, fixed.good(gone));
	}

	@Test
	public void fixedShopsSubShopsOpenedAndRemoved() throws Exception {
		Activity list = Robolectric.buildActivity(SubordinateList2Activity.class).setup().get();
		ListView subs = rows(list, 2);
		Class<?>[] expected = { CopyActivity.class, GoodDeleteActivity.class, WebViewActivity.class };
		Intent[] next = new Intent[1];
		// Each of the three dialog choices on the first sub shop starts a different screen, and
		// the start may follow a request, so it is awaited. For the copy choice, the source user
		// id is shopIds[0], the token the fake issued belongs to sub shop 512345678, and isOpen is
		// false.
		for (int which = 0; which < 3; which++) {
			subs.performItemClick(null, 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			Jobs.await(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
			assertEquals(expected[which].getName(), next[0].getComponent().getClassName());
			if (which == 0) {
				assertEquals(SubordinateList2Activity.shopIds[0], next[0].getStringExtra("userid"));
				assertEquals("512345678", fake.data.tokens.get(next[0].getStringExtra("token")).shopid);
				assertFalse(next[0].getBooleanExtra("isOpen", true));
			}
		}
		// After the loop, next holds the third start, the shop page, whose url is built from the
		// sub shop id.
		assertEquals("http://weidian.com/?userid=512345678", next[0].getStringExtra("url"));
		ShadowAlertDialog.reset();
		// A long press on the second sub shop asks for confirmation in a CustomDialog rather than
		// an AlertDialog, so no AlertDialog is recorded and press finds the button.
		longPress(subs.getChildAt(1));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		press("确定");
		Jobs.awaitToast("删除成功");
		// The concatenation checks two things at once: the first remaining sub is the first one,
		// and a plus sign would be appended if more than one remained.
		assertEquals("一号分店", fixed.subs.get(0).name + (fixed.subs.size() == 1 ? "" : "+"));
		assertEquals(1, subs.getAdapter().getCount());
	}

	@Test
	public void addingSubShopLimitedByMaxCount() throws Exception {
		Activity list = Robolectric.buildActivity(SubordinateList2Activity.class).setup().get();
		rows(list, 2);
		list.findViewById(R.id.right).performClick();
		// With two subs and no grant, the add button shows a limit message and starts nothing;
		// after granting maxCount 3, a new screen lets the add screen open.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已达到上限"));
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		fake.grant("key1", "maxCount", 3);
		list = Robolectric.buildActivity(SubordinateList2Activity.class).setup().get();
		rows(list, 2);
		list.findViewById(R.id.right).performClick();
		assertEquals(AddSubShopActivity.class, Jobs.next(list));
	}

	@Test
	public void addWaitsForTheSubShopList() throws Exception {
		// The first fake is stopped because this data must override shop before it is served.
		fake.stop();
		Data d = new Data() {
			int calls;

			/** The shop is found for getShop.php, then gone when its list is asked for. */
			@Override
			public Shop shop(String shopid) {
				return ++calls == 1 ? super.shop(shopid) : null;
			}
		};
		d.addShop("vdian", SubordinateList2Activity.shopIds[1], "示例分店").keys("key1", "sec1");
		fake = Jobs.fake(d);
		Activity list = Robolectric.buildActivity(SubordinateList2Activity.class).setup().get();
		Jobs.awaitToast("店铺不存在");
		// With the sub shop list never loaded, the add button must start nothing.
		list.findViewById(R.id.right).performClick();
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void wechatAccountsListedAndMallOpened() throws Exception {
		login("123456");
		Jobs.awaitToast("登录成功");
		Activity list = Robolectric.buildActivity(WechatListActivity.class).setup().get();
		ListView accounts = rows(list, 2);
		// Dialog item 1 opens the mall page in WebViewActivity, with the account's name in the
		// title and its id in the url; item 0 opens Copy2Activity with the account id as weid and
		// shopIds[0] as the source user id.
		accounts.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("【示例公众号】的微商城", web.getStringExtra("title"));
		assertEquals("http://shop.example/app/index.php?i=1001&j=2&c=entry&do=list2&m=ewei_shopping", web.getStringExtra("url"));
		accounts.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent copy = shadowOf(list).getNextStartedActivity();
		assertEquals(Copy2Activity.class.getName(), copy.getComponent().getClassName());
		assertEquals("1001", copy.getStringExtra("weid"));
		assertEquals(SubordinateList2Activity.shopIds[0], copy.getStringExtra("userid"));
	}

	/** Logs in the demo account and opens the copy screen to its first WeChat mall, the source goods listed. */
	private Activity copyToFirstMall() throws Exception {
		login("123456");
		Jobs.awaitToast("登录成功");
		Activity list = Robolectric.buildActivity(WechatListActivity.class).setup().get();
		rows(list, 2).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity copy = open(list, Copy2Activity.class);
		Jobs.await(() -> text(copy, R.id.text_left).equals("未复制(2)"));
		return copy;
	}

	@Test
	public void copyToWechatMallOneAsTrial() throws Exception {
		Activity copy = copyToFirstMall();
		// The pager's first child is the list of goods not yet copied.
		ListView left = (ListView) ((ViewGroup) copy.findViewById(R.id.pager)).getChildAt(0);
		copy.findViewById(R.id.submit).performClick();
		assertEquals("请选择你要复制的商品！", ShadowToast.getTextOfLatestToast());
		// Row order is not fixed, so the dress row is found by item id; the other skirt is ticked
		// first as the trial item, then the dress tick is refused with AppContext.info.
		int row = ((Goods2) left.getAdapter().getItem(0)).getItemID().equals(dress.itemID) ? 0 : 1;
		left.getAdapter().getView(1 - row, null, left).findViewById(R.id.checkbox).performClick();
		left.getAdapter().getView(row, null, left).findViewById(R.id.checkbox).performClick();
		assertEquals(AppContext.info, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		copy.findViewById(R.id.submit).performClick();
		Jobs.await(() -> text(copy, R.id.text_right).equals("已复制(1)"));
		// Copying one good adds its category to the mall once, and the new good points to it
		// through pcate.
		assertEquals(1, mall.categories.size());
		assertEquals("裙子", mall.categories.get(0).getString("name"));
		assertEquals(mall.categories.get(0).getString("id"), mall.goods.get(0).getString("pcate"));
		assertEquals("短裙", mall.goods.get(0).getString("name"));
		ShadowAlertDialog.reset();
		// Once the trial copy is done, even a first tick is refused.
		left.getAdapter().getView(0, null, left).findViewById(R.id.checkbox).performClick();
		assertEquals(AppContext.info, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void networkLostAfterAddingCategoriesEndsTheCopy() throws Exception {
		Activity copy = copyToFirstMall();
		ListView left = (ListView) ((ViewGroup) copy.findViewById(R.id.pager)).getChildAt(0);
		left.getAdapter().getView(0, null, left).findViewById(R.id.checkbox).performClick();
		copy.findViewById(R.id.submit).performClick();
		// The fake stops as soon as the mall holds the new category, so the good's own request
		// fails; the copy must end with the network error toast and no dialog showing.
		Jobs.stopWhen(fake, () -> mall.categories.size() == 1);
		Jobs.awaitToast("网络连接失败(0)");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedCopiesListedFromTheFinishDialog() throws Exception {
		// With maxCount 3 granted, tick-all is accepted; the dress is then removed from the
		// source, so exactly one of the two copies fails.
		fake.grant("key1", "maxCount", 3);
		Activity copy = copyToFirstMall();
		copy.findViewById(R.id.check_left).performClick();
		source.goods.remove(dress);
		copy.findViewById(R.id.submit).performClick();
		Jobs.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("其中有1个商品复制失败"));
		assertEquals("短裙", mall.goods.get(0).getString("name"));
		// The finish dialog's view button opens ErrorListActivity; its row lists the failed good's
		// name, price, stock and error, and tapping the row opens that good's page with its item
		// id in the url.
		press("查看");
		Activity errors = open(copy, ErrorListActivity.class);
		ListView failed = (ListView) errors.findViewById(R.id.listview);
		String row = Jobs.texts(failed.getAdapter().getView(0, null, failed));
		assertTrue(row, row.startsWith("红色长裙|价格：100.00|库存：5|程序运行出错|"));
		shadowOf(failed).performItemClick(0);
		Intent page = shadowOf(errors).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").contains(dress.itemID));
	}
}
