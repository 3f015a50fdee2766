/*
 * Dialog button handler that reads the stock threshold from the text box, then starts copying the
 * ticked items.
 */
package com.js671.weishopcopy.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/** “确定复制”：记下库存下限（输错时保持原值），然后复制选中的商品 */
public class TaobaoStockThresholdListener implements DialogInterface.OnClickListener {
	private final TaobaoActivity activity;
	private final EditText editText;

	public TaobaoStockThresholdListener(TaobaoActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// " 10 " parses as 10 after trim. "abc" or an empty box throws and is ignored, and
			// copySelected still runs with the old threshold.
			activity.stockThreshold = Integer.parseInt(editText.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		activity.copySelected();
	}
}
