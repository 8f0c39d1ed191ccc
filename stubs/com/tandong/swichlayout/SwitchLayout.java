// Small replacement for tandong's SwitchLayout, written from its callers: scales a screen's content in or
// out, finishing the activity at the end when asked.
package com.tandong.swichlayout;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class SwitchLayout {

	public static void ScaleBig(Activity activity, boolean isCloseActivity, Interpolator interpolator) {
		scale(activity, 0f, 1f, isCloseActivity, interpolator);
	}

	public static void ScaleSmall(Activity activity, boolean isCloseActivity, Interpolator interpolator) {
		scale(activity, 1f, 0f, isCloseActivity, interpolator);
	}

	private static void scale(final Activity activity, float from, float to, final boolean isCloseActivity,
			Interpolator interpolator) {
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		if (isCloseActivity) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a) {
				}

				public void onAnimationRepeat(Animation a) {
				}

				public void onAnimationEnd(Animation a) {
					activity.finish();
				}
			});
		}
		activity.findViewById(android.R.id.content).startAnimation(animation);
	}
}
