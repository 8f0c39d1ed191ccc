// Small replacement for BeeFramework's MyDialog, written from its caller (A0_MainActivity): a message
// with yes/no buttons whose clicks the caller sets.
package com.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyDialog extends Dialog {
	public Button positive;
	public Button negative;

	public MyDialog(Context context, String message) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(40, 40, 40, 40);
		root.addView(text);
		LinearLayout buttons = new LinearLayout(context);
		positive = new Button(context);
		positive.setText("确定");
		negative = new Button(context);
		negative.setText("取消");
		buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}
}
