/*
 * Copies the long-pressed view's text to the clipboard under the label 邀请码 and shows a toast.
 */
package com.js671.weishopcopy.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.js671.weishopcopy.widget.MessageToast;

/** 长按邀请码：复制到剪贴板 */
public class InviteCodeLongClickListener implements View.OnLongClickListener {
	private final InviteActivity activity;

	public InviteCodeLongClickListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The view must be a TextView, or the cast throws.
		clipboard.setPrimaryClip(ClipData.newPlainText("邀请码", ((TextView) v).getText()));
		MessageToast.show("邀请码已复制");
		// Returning true consumes the long press, so no click follows.
		return true;
	}
}
