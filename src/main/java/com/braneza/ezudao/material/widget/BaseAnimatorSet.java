package com.braneza.ezudao.material.widget;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * A dialog's enter or exit animation: subclasses fill animatorSet for the given view in
 * setAnimation; playOn runs it for duration ms on a fresh set, so one instance can serve many views.
 */
public abstract class BaseAnimatorSet {
  protected long duration = 500;
  protected AnimatorSet animatorSet = new AnimatorSet();

  public abstract void setAnimation(View view);

  public void playOn(View view, Animator.AnimatorListener listener) {
    // Resets every property an animation may leave changed, so each play starts from the view's
    // neutral state, even after an earlier enter or exit.
    view.setAlpha(1);
    view.setTranslationX(0);
    view.setTranslationY(0);
    view.setRotation(0);
    view.setScaleX(1);
    view.setScaleY(1);
    // A new set each play, so animators and listeners from an earlier play are not added again.
    animatorSet = new AnimatorSet();
    setAnimation(view);
    // Set after setAnimation, so it applies to every animator the subclass added.
    animatorSet.setDuration(duration);
    if (listener != null) {
      animatorSet.addListener(listener);
    }
    animatorSet.start();
  }
}
