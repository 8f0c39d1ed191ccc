package com.braneza.ezudao.material.widget;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/** Slides down and fades out. */
public class SlideBottomExit extends BaseAnimatorSet {

  @Override public void setAnimation(View target) {
    float dp = target.getResources().getDisplayMetrics().density;
    // Moves 250 dp down (750 px at density 3) while fading out, over the default 500 ms.
    animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationY", 0, 250 * dp),
        ObjectAnimator.ofFloat(target, "alpha", 1, 0));
  }
}
