package com.braneza.ezudao.View.WheelView;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display, for sizing the time picker's wheels.
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		// Read once here, so height does not follow later rotation or resizing.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
