package com.braneza.ezudao.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Same pattern as ApplyDialog with a title above the message; the view is built in code. Callers
 * attach their own handlers to positive and negative and dismiss it themselves.
 */
public class MyDialog {

	public Dialog mDialog;
	/**
	 * Public so callers can attach click handlers to positive and negative and change the texts.
	 */
	public TextView title_txt, message_txt, positive, negative;

	public MyDialog(Context context, String title, String message, String yes, String no) {
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dp);
		view.setBackground(bg);
		// The box is at least 80% of the screen width, whatever the text lengths.
		view.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));

		title_txt = text(context, title, 18, Color.parseColor("#383838"), dp);
		message_txt = text(context, message, 15, Color.parseColor("#666666"), dp);
		view.addView(title_txt);
		view.addView(message_txt);

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#D4D4D4"));
		// The divider is 1 raw pixel high, not 1 dp.
		view.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		LinearLayout buttons = new LinearLayout(context);
		negative = text(context, no, 16, Color.parseColor("#383838"), dp);
		positive = text(context, yes, 16, Color.parseColor("#FF6A3C"), dp);
		// Zero width with weight 1 lets the two buttons split the row evenly, with negative on the
		// left.
		buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		view.addView(buttons);

		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		// A transparent window background lets the rounded white box show its corners.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touching outside will not close it; the callers' button handlers do.
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * sp is the text size in scaled pixels. The padding is 16 dp on the sides and 12 dp above and
	 * below.
	 */
	private static TextView text(Context context, String s, int sp, int color, float dp) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
		return tv;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

}
