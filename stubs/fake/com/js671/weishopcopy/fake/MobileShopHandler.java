// The fake's mobile shop pages that the other version's parse screens read in a WebView, written for this
// project from the shop data: a Taobao shop's item list (shop<id>.m.taobao.com/?p=N, 30 a page, with its
// page navigation) and a Tmall shop's home page (<domain>.m.tmall.com/, whose login link carries the
// shop address and whose second tab links the all-items page) and all-items page (?p=N: the tiles of
// pages 1..N, as the page shows them after scrolling N-1 times, 10 a page).
package com.js671.weishopcopy.fake;

import static com.js671.weishopcopy.fake.FakeServer.*;

import com.js671.weishopcopy.fake.Data.Good;
import com.js671.weishopcopy.fake.Data.Shop;
import com.js671.weishopcopy.fake.FakeServer.Req;
import com.js671.weishopcopy.fake.FakeServer.Res;

class MobileShopHandler implements FakeServer.Handler {
	static final int TAOBAO_PAGE = 30, TMALL_PAGE = 10;
	private final Data d;

	MobileShopHandler(Data d) {
		this.d = d;
	}

	@Override
	public Res handle(Req r) {
		int p = r.p("p") == null ? 1 : Integer.parseInt(r.p("p"));
		if (r.host.matches("shop.+\\.m\\.taobao\\.com") && "/".equals(r.path)) {
			Shop s = shop("taobao", r.host.substring(4, r.host.indexOf('.')));
			return s == null ? null : taobao(s, p);
		}
		if (r.host.endsWith(".m.tmall.com")) {
			Shop s = shop("tmall", r.host.substring(0, r.host.indexOf('.')));
			if (s == null) {
				return null;
			}
			if ("/".equals(r.path)) {
				return html("<a href=\"//login.m.tmall.com/?req_url=https%3A%2F%2F" + r.host + "%3fshop_id%3D" + s.shopid
						+ "\">登录</a><ul><li class=\"J_tabItem\"><a href=\"/\">首页</a></li><li class=\"J_tabItem\">"
						+ "<a href=\"/shop/shop_auction_search.htm?sort=default\">全部商品</a></li></ul>");
			}
			return "/shop/shop_auction_search.htm".equals(r.path) ? tmall(s, p) : null;
		}
		return null;
	}

	private Shop shop(String kind, String key) {
		for (Shop s : d.shops) {
			if (kind.equals(s.kind) && (key.equals(s.shopid) || key.equals(s.domain))) {
				return s;
			}
		}
		return null;
	}

	private static String img(Good g) {
		return esc(g.imgs.isEmpty() ? "" : g.imgs.get(0).replaceFirst("^https?:", ""));
	}

	private Res taobao(Shop s, int p) {
		int pages = Math.max(1, (s.goods.size() + TAOBAO_PAGE - 1) / TAOBAO_PAGE);
		StringBuilder b = new StringBuilder("<div id=\"js-viewport\"><div id=\"gl-pagenav\"><a class=\"c-p-arrow\"><span>" + p
				+ "/" + pages + "</span></a></div><ul id=\"js-goods-list-items\">");
		for (Good g : page(s.goods, (p - 1) * TAOBAO_PAGE, TAOBAO_PAGE)) {
			b.append("<li><a href=\"//item.taobao.com/item.htm?id=").append(g.itemID).append("\"><img src=\"").append(img(g))
					.append("\"><p class=\"d-title\">").append(esc(g.name)).append("</p><p class=\"d-price\"><em>￥")
					.append(g.lowPrice()).append("</em></p></a></li>");
		}
		return html(b.append("</ul></div>").toString());
	}

	private Res tmall(Shop s, int p) {
		StringBuilder b = new StringBuilder("<div id=\"J_srp\">");
		for (Good g : page(s.goods, 0, p * TMALL_PAGE)) {
			// Monthly sales always read 0 here, whatever the good, unlike the live Tmall tiles,
			// which show each item's own count.
			b.append("<div class=\"tile_item\"><a href=\"//detail.m.tmall.com/item.htm?id=").append(g.itemID).append("\"><img src=\"")
					.append(img(g)).append("\"></a><div class=\"tii_title\"><h3>").append(esc(g.name))
					.append("</h3></div><p class=\"tii_price\"><i>&#xe609;</i>").append(g.lowPrice()).append(" <span>月销0</span></p></div>");
		}
		return html(b.append("</div>").toString());
	}
}
