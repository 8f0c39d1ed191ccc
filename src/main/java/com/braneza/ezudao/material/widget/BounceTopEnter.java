package com.braneza.ezudao.material.widget;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/** Drops in from above, overshoots a little and settles. */
public class BounceTopEnter extends BaseAnimatorSet {

  {
    duration = 1000;
  }

  @Override public void setAnimation(View target) {
    float dp = target.getResources().getDisplayMetrics().density;
    // Starts 250 dp above, goes to 30 px below rest, back to -10 px, then 0. Alpha reaches 1 in
    // the first third, about 333 ms.
    animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
        ObjectAnimator.ofFloat(target, "translationY", -250 * dp, 30, -10, 0));
  }
}
