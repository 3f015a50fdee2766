/*
 * Application subclass that holds app-wide state in static fields: the context, logged-in user,
 * shop, credentials and a shared map, so screens can read it without passing it around. onCreate
 * sets the context, then starts crash handling and the default image loader before any activity
 * runs.
 */
package com.js671.weishopcopy;

import android.app.Application;
import android.content.Context;

import com.js671.weishopcopy.entity.Shop;
import com.js671.weishopcopy.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

// getUser() 不能写成 static：android-all 的 ContextWrapper 已有实例方法 getUser()，请直接用 AppContext.user
public class AppContext extends Application {

	public static Context context;
	public static User user;
	public static Shop shop;
	// 功能受限时弹出的提示
	public static String info = "试用版功能有限，请联系客服开通";
	public static String qq = "123456789";
	public static String username;
	public static String password;
	public static String appkey;
	public static boolean isVip;
	public static Map<String, Object> mapData = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		CrashHandler.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
