/*
 * Swing animation: over 1000 ms it rotates the view through 0, 10, -10, 6, -6, 3, -3, 0 degrees
 * while alpha stays at 1.
 */
package com.braneza.ezudao.material.widget;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Swing extends BaseAnimatorSet {

  {
    duration = 1000;
  }

  @Override public void setAnimation(View target) {
    animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1, 1, 1, 1, 1, 1, 1, 1),
        ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
  }
}
