/*
 * Builds a version notice that inflates a layout with version and content texts plus two text
 * buttons, all filled from constructor arguments. Callers wire listeners on the public positive
 * and negative views before calling show.
 */
package com.braneza.ezudao.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braneza.ezudao.R;

public class DialogVersion {

	public Dialog mDialog;
	public TextView version_txt, content_txt, positive, negative;

	public DialogVersion(Context context, String version,
			String content, String yes, String no) {

		View viewVersion = LayoutInflater.from(context).inflate(
				R.layout.version_dialog, null);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(viewVersion);
		// It stays open until back is pressed or dismiss is called.
		mDialog.setCanceledOnTouchOutside(false);
		version_txt = (TextView) viewVersion
				.findViewById(R.id.dialog_version);
		version_txt.setText(version);
		content_txt = (TextView) viewVersion
				.findViewById(R.id.dialog_content);
		content_txt.setText(content);
		positive = (TextView) viewVersion.findViewById(R.id.v_yes);
		positive.setText(yes);
		negative = (TextView) viewVersion.findViewById(R.id.v_no);
		negative.setText(no);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
	
}
