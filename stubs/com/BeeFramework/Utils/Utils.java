// Small replacement for BeeFramework's Utils, written from its callers: phone-number check and toast.
package com.BeeFramework.Utils;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	/** A mainland China mobile number: 11 digits starting with 1[3-9]. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
