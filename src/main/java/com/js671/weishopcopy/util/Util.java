/*
 * Shared static helpers: price and stock arithmetic chosen by a spinner position, activity starts
 * that can divert to login, keyboard hiding, bitmap scaling and size-capped JPEG saving. algorithm
 * and stockAlgorithm both parse their input and run it through compute. go2Activity and
 * go2ActivityForResult both build their intent in buildIntent, so the login check and the copying
 * of extras happen in one place.
 */
package com.js671.weishopcopy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.activity.LoginActivity;
import com.js671.weishopcopy.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Util {

	/**
	 * 改价：op 为下拉框位置，0 乘以、1 加上、2 减去。价格不是数字（如区间 "10.00-20.00"）时抛出
	 * NumberFormatException，由调用方处理。结果保留两位小数。
	 */
	public static String algorithm(String price, int op, double n) {
		// Locale.US keeps the decimal point a dot whatever the device locale. For example "100.00"
		// with op 1 and n 10 gives "110.00", and " 39 " with op 0 and n 1.5 gives "58.50". A null
		// price throws NullPointerException at trim.
		return String.format(Locale.US, "%.2f", compute(Double.parseDouble(price.trim()), op, n));
	}

	/** 改库存，op 同 algorithm；库存不是数字时抛出 NumberFormatException */
	public static int stockAlgorithm(String stock, int op, double n) {
		// Math.round rounds halves up before the int cast; for example "5" with op 2 and n 2.5
		// gives 2.5, which becomes 3.
		return (int) Math.round(compute(Double.parseDouble(stock.trim()), op, n));
	}

	/**
	 * Any op other than 0 or 1, including an out-of-range position, subtracts.
	 */
	private static double compute(double v, int op, double n) {
		if (op == 0) {
			return v * n;
		} else if (op == 1) {
			return v + n;
		} else {
			return v - n;
		}
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** needLogin 为 true 且未登录时，提示并改为打开登录页 */
	public static void go2Activity(Context context, Class<?> cls, Bundle bundle, boolean needLogin) {
		Intent intent = buildIntent(context, cls, bundle, needLogin);
		// Starting an activity from a non-Activity context, such as the application, needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void go2ActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode,
			boolean needLogin) {
		activity.startActivityForResult(buildIntent(activity, cls, bundle, needLogin), requestCode);
	}

	private static Intent buildIntent(Context context, Class<?> cls, Bundle bundle, boolean needLogin) {
		// On redirect the bundle is still attached, now to LoginActivity, and with
		// go2ActivityForResult the result comes from the login screen.
		if (needLogin && AppContext.user == null) {
			CustomToast.showText("请先登录");
			cls = LoginActivity.class;
		}
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 以 JPEG 保存到 path（自动建目录），质量从 100 逐步降低直到不超过 maxKb KB */
	public static boolean saveBitmapFile(Bitmap bitmap, String path, int maxKb) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// Quality drops in steps of 10 and never below 10, so a bitmap still over maxKb at quality
		// 10 is saved at that size.
		while (bos.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			bos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bos.writeTo(out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
