package com.braneza.ezudao.Utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Entrance animation for a screen's views: every leaf view under the root fades in with the
 * chosen effect, 100 ms after the one before it, each lasting 300 ms.
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		SCALE, FLIP_HORIZON
	}

	/**
	 * Shared by all calls on this instance. The nth leaf animated starts (n - 1) × DELAY late, so
	 * the fourth leaf starts at 300 ms.
	 */
	private int mOrderIndex = 0;
	private static final int DELAY = 100;
	private static final int DURATION = 300;

	public void startAnimation(View root, AnimationType type) {
		// Only views without children are animated. A ViewGroup with no children counts as a leaf.
		if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				startAnimation(group.getChildAt(i), type);
			}
			return;
		}
		root.setAlpha(0f);
		if (type == AnimationType.SCALE) {
			root.setScaleX(0f);
			root.setScaleY(0f);
			root.animate().alpha(1f).scaleX(1f).scaleY(1f);
		} else {
			root.setRotationY(-180f);
			root.animate().alpha(1f).rotationY(0f);
		}
		// Starts both the effect chosen above and the alpha fade, with this leaf's own delay.
		root.animate().setDuration(DURATION).setStartDelay(mOrderIndex++ * DELAY).start();
	}
}
