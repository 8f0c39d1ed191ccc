package com.braneza.ezudao.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dark box with a spinning progress wheel above the message. The caller shows and dismisses it.
 */
public class LoadingDialog {

	/**
	 * Each call builds a new dialog. It is not shown here.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (20 * dp);
		view.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Translucent black box behind the wheel and text.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * dp);
		view.setBackground(bg);
		view.addView(new ProgressBar(context));
		TextView tipText = new TextView(context);
		tipText.setText(msg);
		tipText.setTextColor(Color.WHITE);
		tipText.setPadding(0, (int) (10 * dp), 0, 0);
		view.addView(tipText);

		Dialog loadingDialog = new Dialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(view);
		// A transparent window background leaves only the rounded box visible.
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A touch outside does not close it; the back key still can, since the dialog stays
		// cancelable.
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;
	}
}
