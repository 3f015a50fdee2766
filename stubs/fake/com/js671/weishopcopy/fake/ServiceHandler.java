// The fake's service hosts, written for this project: www.shop-service.example (the maker's licence
// server: login, shop info and sub shops; JSON bodies; every paid feature unpaid unless a test grants it)
// and www.goods-service.example/vdian (demo accounts, their WeChat mall accounts, categories and goods;
// form posts, https only). The app's own server of the other version (common/URLs.HOST) is WeishopServerHandler.
package com.js671.weishopcopy.fake;

import static com.js671.weishopcopy.fake.FakeServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.fake.Data.Account;
import com.js671.weishopcopy.fake.Data.Shop;
import com.js671.weishopcopy.fake.Data.Sub;
import com.js671.weishopcopy.fake.Data.WeChat;
import com.js671.weishopcopy.fake.FakeServer.Req;
import com.js671.weishopcopy.fake.FakeServer.Res;

import java.util.ArrayList;
import java.util.List;

class ServiceHandler implements FakeServer.Handler {
	private final Data d;

	ServiceHandler(Data d) {
		this.d = d;
	}

	@Override
	public Res handle(Req r) {
		if ("www.shop-service.example".equals(r.host)) {
			return shopService(r.path, r.json());
		}
		if ("www.goods-service.example".equals(r.host) && r.secure && r.path.matches("/vdian/(checkLogin|getWeChats|category|addGoods)\\.php")) {
			return goodsService(r);
		}
		return null;
	}

	/** The licence text: what the shop has paid for. */
	private static String info(Shop s) {
		String paid = "";
		for (String f : Data.FLAGS) {
			paid += s.flag(f) > 0 ? " " + f : "";
		}
		return paid.isEmpty() ? "尚未开通付费功能，只能试用一个商品" : "已开通:" + paid;
	}

	private Res shopService(String path, JSONObject b) {
		Shop s;
		switch (path) {
		case "/login.php": {
			s = d.byAppkey(b.getString("appkey"));
			if (s == null || !s.secret.equals(b.getString("secret"))) {
				return json(st(1, "该appkey尚未注册"));
			}
			JSONObject u = new JSONObject().fluentPut("id", String.valueOf(d.shops.indexOf(s) + 1)).fluentPut("appkey", s.appkey)
					.fluentPut("secret", s.secret).fluentPut("shopid", s.shopid).fluentPut("addtime", s.addtime);
			for (String f : Data.FLAGS) {
				u.put(f, s.flag(f));
			}
			return json(st(0, info(s)).fluentPut("data", u));
		}
		case "/getShop.php":
			s = d.shop(b.getString("userid"));
			if (s == null) {
				return json(st(1, "店铺不存在").fluentPut("data", new JSONArray()));
			}
			return json(st(0, info(s)).fluentPut("data", new JSONArray().fluentAdd(new JSONObject().fluentPut("userid", s.shopid)
					.fluentPut("shop_id", s.shopid).fluentPut("entranceName", s.name).fluentPut("maxCount", s.flag("maxCount")))));
		case "/getSubordinate.php":
			s = d.shop(b.getString("shopid"));
			return json(s == null ? st(1, "店铺不存在").fluentPut("data", new JSONArray()) : st(0, "OK").fluentPut("data", s.subs));
		case "/subShopAdd.php":
			s = d.shop(b.getString("shopid"));
			if (s == null) {
				return json(st(1, "店铺不存在"));
			}
			for (Sub x : s.subs) {
				if (x.appkey.equals(b.getString("subAppKey"))) {
					return json(st(2, "该分店已添加"));
				}
			}
			s.addSub(b.getString("subAppKey"), b.getString("subSecret"), b.getString("subName"));
			return json(st(0, "添加成功"));
		case "/subordinateDel.php":
			s = d.shop(b.getString("shopid"));
			for (Sub x : s == null ? new ArrayList<Sub>() : s.subs) {
				if (x.id.equals(b.getString("id"))) {
					s.subs.remove(x);
					return json(st(0, "删除成功"));
				}
			}
			return json(st(1, "分店不存在"));
		}
		return null;
	}

	private Res goodsService(Req r) {
		Account a = d.account(r.p("username"), r.p("password"));
		if (a == null) {
			return json(st(1, "用户名或密码错误"));
		}
		WeChat w = a.wechat(String.valueOf(r.p("weid")));
		switch (r.path) {
		case "/vdian/checkLogin.php":
			return json(st(0, "登录成功"));
		case "/vdian/getWeChats.php": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (WeChat x : a.wechats) {
				l.add(new JSONObject().fluentPut("acid", x.acid).fluentPut("name", x.name));
			}
			return json(st(0, "OK").fluentPut("data", l));
		}
		case "/vdian/category.php":
			if (w == null) {
				return json(st(2, "公众号不存在"));
			}
			if ("add".equals(r.p("action"))) {
				for (String name : JSON.parseArray(r.p("categories"), String.class)) {
					boolean has = false;
					for (JSONObject c : w.categories) {
						has |= name.equals(c.getString("name"));
					}
					if (!has) {
						w.categories.add(new JSONObject().fluentPut("id", Long.parseLong(Data.newId())).fluentPut("name", name));
					}
				}
				return json(st(0, "添加成功"));
			}
			return json(st(0, "OK").fluentPut("data", w.categories));
		case "/vdian/addGoods.php":
			if (w == null) {
				return json(st(2, "公众号不存在"));
			}
			JSONObject g = new JSONObject().fluentPut("id", Long.parseLong(Data.newId()));
			for (String k : new String[] { "name", "thumb", "content", "price", "pcate", "total" }) {
				g.put(k, r.p(k));
			}
			w.goods.add(g);
			return json(st(0, "添加成功"));
		}
		return null;
	}
}
