package com.braneza.ezudao.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds: one reused Toast, cancelled by a Handler.
 */
public class CustomToast {

	private static Toast mToast;
	/**
	 * Bound to the main looper, so the cancel runs on the UI thread whichever thread calls
	 * showToast.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable r = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(Context context, String text, int duration) {
		// Drops the cancel of an earlier call, so that it cannot cut short the new text.
		mHandler.removeCallbacks(r);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			// Uses the application context because the static Toast outlives any Activity.
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		}
		mHandler.postDelayed(r, duration);
		mToast.show();
	}
}
