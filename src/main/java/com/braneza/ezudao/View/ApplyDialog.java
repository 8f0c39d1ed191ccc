/*
 * Builds a Dialog from a layout with a message and two text buttons whose texts come from the
 * constructor. Callers attach click handlers to the public positive and negative views, then call
 * show and dismiss.
 */
package com.braneza.ezudao.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braneza.ezudao.R;

public class ApplyDialog {

	public Dialog mDialog;
	public TextView apply_message, positive, negative;

	public ApplyDialog(Context context, String message, String yes,
			String no) {

		View viewVersion = LayoutInflater.from(context).inflate(
				R.layout.apply_dialog_layout, null);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(viewVersion);
		// Outside touches don't close it, but the back key still can.
		mDialog.setCanceledOnTouchOutside(false);
		apply_message = (TextView) viewVersion
				.findViewById(R.id.apply_message);
		apply_message.setText(message);
		positive = (TextView) viewVersion.findViewById(R.id.yes);
		positive.setText(yes);
		negative = (TextView) viewVersion.findViewById(R.id.no);
		negative.setText(no);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
	
}
