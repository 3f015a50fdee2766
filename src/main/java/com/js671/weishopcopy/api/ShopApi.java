/*
 * Wraps each server call as a static method that takes a typed CallBack. Some methods forward
 * straight to API methods. The rest turn key/value pairs into form parameters in send and post
 * them to a URLs constant through a fresh ShopApi instance. Reply sits between the transport and
 * the screens: it turns a delivered ResultBase into ok() or fail() by status_code, and turns a
 * transport failure into fail() as well.
 */
package com.js671.weishopcopy.api;

import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.common.URLs;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.ItemDetail;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultArticles;
import com.js671.weishopcopy.entity.ResultInvite;
import com.js671.weishopcopy.entity.ResultAllGoods2;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultCateGoods;
import com.js671.weishopcopy.entity.ResultGetCate;
import com.js671.weishopcopy.entity.ResultGoodDetail;
import com.js671.weishopcopy.entity.ResultItemList;
import com.js671.weishopcopy.entity.ResultSearchItem;
import com.js671.weishopcopy.widget.MessageToast;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * The server calls of the other version's screens. A call with a counterpart in API hands on to it;
 * the others go to the app's own server (URLs.HOST) as form posts. submitItems is the licence check
 * before a batch.
 */
public class ShopApi<T> extends BaseAPI<T> {

	/** The screens' callbacks: ok() when status_code is 0, otherwise fail() with the reason (shown by default). */
	public abstract static class Reply<R extends ResultBase> extends CallBack<R> {
		/**
		 * Nothing happens before or after a request; screens only see the outcome through ok() or
		 * fail().
		 */
		@Override
		public void prepare(String url, AjaxParams params) {
		}

		@Override
		public void success(R r) {
			// A status_code of 0 is the only success. Any other code, for example 1, goes to
			// fail() with the server's status_reason. The response is expected to carry status.
			if (r.getStatus().getStatus_code() == 0) {
				ok(r);
			} else {
				fail(r.getStatus().getStatus_reason());
			}
		}

		@Override
		public void failure(int what, AppException e) {
			// Transport errors reach the same fail() as server refusals, so a screen handles both
			// the same way.
			fail(e.getErrorMessage());
		}

		@Override
		public void finish() {
		}

		protected abstract void ok(R r);

		/**
		 * The default only toasts the reason; subclasses override it to react in another way.
		 */
		protected void fail(String reason) {
			MessageToast.show(reason);
		}
	}

	/**
	 * keyValues alternate key and value, so its length must be even.
	 * ("keyword","shoes","page","1") gives keyword=shoes and page=1. An odd length throws
	 * ArrayIndexOutOfBoundsException when reading the value of the last key. With no pairs, the
	 * post carries empty params.
	 */
	private static <R> void send(String url, CallBack<R> callBack, String... keyValues) {
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// A new instance per call, so requests share no instance state.
		new ShopApi<R>().post(url, params, callBack);
	}

	public static void searchItems(String keyword, CallBack<ResultSearchItem> callBack) {
		// Always asks for page 1; searchGoods takes the page as an argument.
		send(URLs.URL_SEARCHITEMS, callBack, "keyword", keyword, "page", "1");
	}

	/** Another shop's items; page counts from 0. */
	public static void getAllItems(String userId, int page, int pageSize, CallBack<ResultAllGoods2> callBack) {
		API.getAllGoods2(page, pageSize, userId, callBack);
	}

	/** The item ids of one category of another shop; page counts from 0. */
	public static void getCateItems(String userId, String cateId, int page, int pageSize, CallBack<ResultCateGoods> callBack) {
		API.getCateGoods(userId, cateId, page, pageSize, callBack);
	}

	public static void getShopItems(String token, int page, int pageSize, CallBack<ResultAllGoods> callBack) {
		API.getAllGoods(token, page, pageSize, callBack);
	}

	/** type 1: listed items, 2: unlisted ones. */
	public static void fetchItems(String token, int type, int page, int pageSize, CallBack<ResultItemList> callBack) {
		// Numbers are sent as decimal text: type 2, page 0 and size 20 become "2", "0" and "20".
		send(URLs.URL_GETITEMS, callBack, "token", token, "type", type + "", "page", page + "", "size", pageSize + "");
	}

	/** status 1: list the item, 2: unlist it. */
	public static void updateStatus(String token, String itemId, int status, CallBack<ResultBase> callBack) {
		send(URLs.URL_UPDATESTATUS, callBack, "token", token, "itemid", itemId, "status", status + "");
	}

	public static void submitItems(String appkey, String secret, CallBack<ResultBase> callBack) {
		// Pass or fail is read only from status_code through Reply; ResultBase types no other
		// field of this response.
		send(URLs.URL_CHECKLOGIN, callBack, "appkey", appkey, "secret", secret);
	}

	/** The categories of the shop behind the token. */
	public static void getShopInfo(String token, CallBack<ResultGetCate> callBack) {
		API.cateGet(token, callBack);
	}

	/** Adds the categories to the shop behind the token. */
	public static void copyItems(String token, List<Cate> cates, CallBack<ResultBase> callBack) {
		API.addCate(token, cates, callBack);
	}

	/** The detail of the item to copy. */
	public static void copyItem(String itemId, CallBack<ResultGoodDetail> callBack) {
		API.getGoodDetail(itemId, callBack);
	}

	public static void deleteItem(String appkey, String secret, String token, String itemId, boolean subShop,
			CallBack<ResultBase> callBack) {
		API.deleteGood(token, itemId, callBack);
	}

	public static void markCopied(String itemId, String token, CallBack<ResultBase> callBack) {
		send(URLs.URL_MARKCOPIED, callBack, "itemid", itemId, "token", token);
	}

	/** type 0: copied in, 1: copied out, 2: deleted. */
	public static void reportCount(String appkey, String secret, int type, int count, CallBack<ResultBase> callBack) {
		send(URLs.URL_REPORT, callBack, "appkey", appkey, "secret", secret, "type", type + "", "count", count + "");
	}

	/** The categories of another shop. */
	public static void getCateShops(String userId, int page, int pageSize, CallBack<ResultGetCate> callBack) {
		API.getCate(userId, callBack);
	}

	/** The own shop's items. */
	public static void fetchPage(String token, int page, int pageSize, CallBack<ResultAllGoods> callBack) {
		// Makes the same call as getShopItems.
		API.getAllGoods(token, page, pageSize, callBack);
	}

	/** The licence check before copying from Taobao, Tmall or Alibaba. */
	public static void queryShop(String appkey, String secret, CallBack<ResultBase> callBack) {
		send(URLs.URL_GETSHOP, callBack, "appkey", appkey, "secret", secret);
	}

	public static void publishItem(String token, ItemDetail item, List<String[]> keywords, int priceOp, double priceValue,
			int stockOp, double stockValue, CallBack<ResultBase> callBack) {
		// Only the listed fields are copied across: the GoodDetail's cates stay the empty default
		// and fxUrl stays null.
		GoodDetail detail = new GoodDetail();
		detail.setItemID(item.getItemID());
		detail.setItemName(item.getItemName());
		detail.setPrice(item.getPrice());
		// The long stock becomes decimal text, so 15 is sent as "15".
		detail.setStock(item.getStock() + "");
		detail.setSku(item.getSku());
		// setImgs assigns, so both objects hold the same list. A null list on the ItemDetail
		// replaces the empty default with null.
		detail.setImgs(item.getImgs());
		detail.setSeller_id(item.getSeller_id());
		// The keyword pairs and the price and stock arguments go on to API.addGood2 unchanged.
		API.addGood2(token, detail, keywords, priceOp, priceValue, stockOp, stockValue, callBack);
	}

	/** type 4: Taobao, 5: Tmall, 8: Alibaba. */
	public static void reportCopy(String appkey, String secret, int type, int count, CallBack<ResultBase> callBack) {
		// Delegates to reportCount, so both post to URL_REPORT with type as text.
		reportCount(appkey, secret, type, count, callBack);
	}

	public static void searchGoods(String keyword, int page, CallBack<ResultSearchItem> callBack) {
		send(URLs.URL_SEARCHITEMS, callBack, "keyword", keyword, "page", page + "");
	}

	/** The articles of both tabs (Article.type 1 or 2). */
	public static void getArticles(CallBack<ResultArticles> callBack) {
		// Posts no parameters; send receives no pairs.
		send(URLs.URL_GETARTICLES, callBack);
	}

	/** The user's invite code is the appkey: the share text, the friends who signed up with the code, the income. */
	public static void getInviteInfo(String appkey, String code, CallBack<ResultInvite> callBack) {
		send(URLs.URL_GETINVITEINFO, callBack, "appkey", appkey, "code", code);
	}
}
