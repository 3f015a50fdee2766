// The fake's www.weishop-server.example, written for this project: the app's own server of the other
// version (common/URLs.HOST, form posts). It lists and switches goods by listed state, searches goods,
// takes usage reports, serves the articles and each user's invites, and as the maker's licence server
// always refuses a batch (checkLogin.php, getShop.php).
package com.js671.weishopcopy.fake;

import static com.js671.weishopcopy.fake.FakeServer.*;

import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.fake.Data.Cate;
import com.js671.weishopcopy.fake.Data.Good;
import com.js671.weishopcopy.fake.Data.Shop;
import com.js671.weishopcopy.fake.FakeServer.Req;
import com.js671.weishopcopy.fake.FakeServer.Res;

import java.util.ArrayList;
import java.util.List;

class WeishopServerHandler implements FakeServer.Handler {
	static final String LICENCE_REFUSED = "您的授权未开通此功能，请联系客服购买";
	private final Data d;

	WeishopServerHandler(Data d) {
		this.d = d;
	}

	@Override
	public Res handle(Req r) {
		if (!"www.weishop-server.example".equals(r.host)) {
			return null;
		}
		Shop s = d.tokens.get(r.p("token"));
		switch (r.path) {
		case "/checkLogin.php":
		case "/getShop.php":
			return json(st(1, LICENCE_REFUSED));
		case "/getItems.php": {
			if (s == null) {
				return json(st(10013, "access_token无效"));
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Good g : s.goods) {
				if (g.status.equals(r.p("type"))) {
					items.add(item(s, g));
				}
			}
			int size = Integer.parseInt(r.p("size"));
			return json(st(0, "OK").fluentPut("result", new JSONObject().fluentPut("items",
					page(items, (Integer.parseInt(r.p("page")) - 1) * size, size))));
		}
		case "/updateStatus.php": {
			Good g = s == null ? null : s.good(r.p("itemid"));
			if (g == null) {
				return json(st(20066, "商品不存在"));
			}
			g.status = r.p("status");
			return json(st(0, "操作成功"));
		}
		case "/searchItems.php": {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Shop x : d.shops) {
				for (Good g : "vdian".equals(x.kind) ? x.goods : new ArrayList<Good>()) {
					if (g.name.contains(String.valueOf(r.p("keyword")))) {
						found.add(new JSONObject().fluentPut("item_id", g.itemID).fluentPut("item_title", g.name)
								.fluentPut("imgs", g.imgs).fluentPut("price", g.priceText()));
					}
				}
			}
			return json(st(0, "OK").fluentPut("result", page(found, (Integer.parseInt(r.p("page")) - 1) * 20, 20)));
		}
		case "/getArticles.php":
			return json(st(0, "OK").fluentPut("result", d.articles));
		case "/getInviteInfo.php": {
			s = d.byAppkey(r.p("appkey"));
			if (s == null) {
				return json(st(1, "该appkey尚未注册"));
			}
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (Shop x : d.shops) {
				if (r.p("code").equals(x.inviter)) {
					users.add(new JSONObject().fluentPut("shopid", x.shopid).fluentPut("addtime", x.addtime));
				}
			}
			return json(st(0, "OK").fluentPut("result", new JSONObject().fluentPut("friends", users.size()).fluentPut("users", users)
					.fluentPut("income", s.income).fluentPut("info", "我在用微店复制，一键复制商品到自己的微店。注册时填写邀请码" + r.p("code")
							+ "，好友开通功能你就有收益。")));
		}
		case "/markCopied.php":
			return json(s == null ? st(10013, "access_token无效") : st(0, "OK"));
		case "/report.php":
			s = d.byAppkey(r.p("appkey"));
			if (s == null || !s.secret.equals(r.p("secret"))) {
				return json(st(1, "appkey或secret错误"));
			}
			s.used.merge(r.p("type"), Integer.parseInt(r.p("count")), Integer::sum);
			return json(st(0, "OK"));
		}
		return null;
	}

	private static JSONObject item(Shop s, Good g) {
		List<Cate> cates = new ArrayList<Cate>();
		for (String id : g.cates) {
			if (s.cate(id) != null) {
				cates.add(s.cate(id));
			}
		}
		return new JSONObject().fluentPut("itemID", g.itemID).fluentPut("itemName", g.name).fluentPut("price", g.priceText())
				.fluentPut("img", g.imgs.isEmpty() ? "" : g.imgs.get(0)).fluentPut("imgs", g.imgs).fluentPut("stock", g.stock)
				.fluentPut("status", g.status).fluentPut("merchant_code", g.merchant_code).fluentPut("cates", cates);
	}
}
