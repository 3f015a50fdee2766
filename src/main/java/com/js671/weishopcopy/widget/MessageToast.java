/*
 * Static alias that passes text to CustomToast.showText and can be called from any thread.
 */
package com.js671.weishopcopy.widget;

public class MessageToast {

	public static void show(String text) {
		CustomToast.showText(text);
	}
}
