/*
 * Tests ArticleListActivity's two linked tabs, BaseFragmentActivity.injectViews's click wiring,
 * and InviteActivity's invite summary and code copying. The fake holds the user's shop with income
 * 12.50, two shops invited by key1, one invited by another key, and three articles, two of type 1
 * and one of type 2. The article screen keeps its ViewPager and RadioGroup in step and fills each
 * fragment's list from one type. The invite screen loads the shops that key1 invited and shows the
 * code, and a long press copies it to the clipboard.
 */
package com.js671.weishopcopy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.Jobs;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseFragmentActivity;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import net.tsz.afinal.annotation.view.ViewInject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ArticleListActivity and InviteActivity (the other version's screens), started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class ArticleInviteTest {
	private FakeServer fake;
	private Data d;

	@Before
	public void setUp() throws Exception {
		d = new Data();
		d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1").income = "12.50";
		d.addShop("vdian", "401", "好友甲").inviter = "key1";
		d.addShop("vdian", "402", "好友乙").inviter = "key1";
		// key9's invitee must not be counted, which keeps the invite total at 2.
		d.addShop("vdian", "403", "别人").inviter = "key9";
		for (int i = 1; i <= 3; i++) {
			// Only id 3 is type 2, so the first fragment lists two articles and the second one.
			d.articles.add(new JSONObject().fluentPut("id", i).fluentPut("title", "文章" + i).fluentPut("type", i == 3 ? 2 : 1)
					.fluentPut("url", "http://www.weishop-server.example/article.php?id=" + i).fluentPut("addtime", "2016-05-0" + i));
		}
		fake = Jobs.fake(d);
		// AppContext.user is static; it is cleared here and in tearDown so no test inherits
		// another's login.
		AppContext.user = null;
	}

	@After
	public void tearDown() {
		fake.stop();
		AppContext.user = null;
	}

	/**
	 * Null until the fragment's view exists, so await can poll without failing early.
	 */
	private static ListView list(android.support.v4.app.Fragment f) {
		return f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview);
	}

	/**
	 * -1 while the list or adapter is missing, so that state is not mistaken for an empty list.
	 */
	private static int count(ListView list) {
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void articlesFillBothTabsWhichSwitchTogetherAndOpen() throws Exception {
		// The extra tab 1 opens on the second page with radio2 checked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class).putExtra("tab", 1);
		ArticleListActivity a = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals(R.id.radio2, a.radioGroup.getCheckedRadioButtonId());
		Jobs.await(() -> count(list(a.fragment1)) == 2 && count(list(a.fragment2)) == 1);
		// Moving the pager checks the matching radio, and checking a radio moves the pager.
		a.viewPager.setCurrentItem(0);
		assertEquals(R.id.radio1, a.radioGroup.getCheckedRadioButtonId());
		a.radioGroup.check(R.id.radio2);
		assertEquals(1, a.viewPager.getCurrentItem());
		// The second tab's first row is article 3, which opens WebViewActivity with its title and
		// url.
		list(a.fragment2).performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("文章3", next.getStringExtra("title"));
		assertEquals("http://www.weishop-server.example/article.php?id=3", next.getStringExtra("url"));
	}

	/** A view field whose @ViewInject names a click handler. */
	static class Clicks {
		/**
		 * click names the handler by its string; injectViews looks up the id under the given root
		 * and binds the click to that method.
		 */
		@ViewInject(id = R.id.title, click = "tapped")
		TextView title;
		int taps;

		void tapped(View v) {
			taps++;
		}
	}

	@Test
	public void injectedViewsGetTheirNamedClickHandler() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setId(R.id.title);
		Clicks clicks = new Clicks();
		// The view itself serves as the root, so its id must match the annotation's.
		BaseFragmentActivity.injectViews(clicks, view);
		clicks.title.performClick();
		assertEquals(1, clicks.taps);
	}

	@Test
	public void inviteShowsTheCodeTheFakesInviteDataAndCopiesTheCode() throws Exception {
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
		InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
		// The invite list loads asynchronously; 2 is shops 401 and 402.
		Jobs.await(() -> a.inviteAdapter.getCount() == 2);
		assertEquals("2人", a.friendsView.getText().toString());
		assertEquals("12.50元", a.incomeView.getText().toString());
		assertEquals(true, a.infoView.getText().toString().contains("邀请码key1"));
		assertEquals("401", a.inviteAdapter.getItem(0).getShopid());
		TextView code = (TextView) a.findViewById(R.id.code);
		assertEquals("key1", code.getText().toString());
		code.performLongClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("key1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
