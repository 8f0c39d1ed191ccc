// Small replacement for BeeFramework's MyProgressDialog, written from its callers: a busy indicator
// (show/dismiss inherited; dismiss is safe before show).
package com.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class MyProgressDialog extends Dialog {
	public MyProgressDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
	}
}
