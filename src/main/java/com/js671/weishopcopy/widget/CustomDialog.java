/*
 * Dialog built in code with no window title. A vertical layout holds a title TextView above a row
 * of two equal-width buttons, with the negative button on the left and the positive one on the
 * right. Both buttons stay hidden until setNoButton or setYesButton gives them text and a
 * listener, so a dialog can show one, two or no buttons.
 */
package com.js671.weishopcopy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 标题 + 确定/取消按钮的对话框；按钮回调收到的 DialogInterface 就是本对话框，是否关闭由回调决定 */
public class CustomDialog extends Dialog {

	private TextView titleView;
	private Button yes;
	private Button no;

	public CustomDialog(Context context) {
		super(context);
		// This must come before setContentView, because window features can't be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is 16 dp in pixels; at density 2.0 it is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setPadding(0, 0, 0, pad);
		root.addView(titleView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		no = new Button(context);
		yes = new Button(context);
		no.setVisibility(View.GONE);
		yes.setVisibility(View.GONE);
		// Width 0 with weight 1 gives each visible button half the row, and a lone visible button
		// fills the whole row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(no, lp);
		buttons.addView(yes, new LinearLayout.LayoutParams(lp));
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setYesButton(String text, DialogInterface.OnClickListener listener) {
		setButton(yes, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNoButton(String text, DialogInterface.OnClickListener listener) {
		setButton(no, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener must be non-null, because it is called here without a check; calling
				// the setter again replaces the earlier listener.
				listener.onClick(CustomDialog.this, which);
			}
		});
	}
}
