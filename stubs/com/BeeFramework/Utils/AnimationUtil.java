// Small replacement for BeeFramework's AnimationUtil, written from its caller (H5_ShopProjectListActivity):
// a dropdown slides in from the top and back up.
package com.BeeFramework.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	public static void showAnimationFromTop(View view) {
		slide(view, -1f, 0f);
	}

	public static void backAnimationFromBottom(View view) {
		slide(view, 0f, -1f);
	}

	private static void slide(View view, float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(300);
		view.startAnimation(animation);
	}
}
