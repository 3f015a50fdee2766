/*
 * Progress dialog that can't be cancelled; show(msg) swaps the message and opens the dialog only
 * if it isn't already showing.
 */
package com.js671.weishopcopy.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void show(String msg) {
		setMessage(msg);
		if (!isShowing()) {
			show();
		}
	}
}
