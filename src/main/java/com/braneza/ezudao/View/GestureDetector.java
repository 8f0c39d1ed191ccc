package com.braneza.ezudao.View;

import android.view.MotionEvent;

/**
 * Detects gestures and invokes methods defined by the registered {@link OnGestureListener}.
 * 
 */
public interface GestureDetector {

	/**
	 * Replaces whichever listener was registered before.
	 */
	public abstract void setOnGestureListener(OnGestureListener listener);

	public abstract boolean onTouchEvent(MotionEvent event);

	/**
	 * True while a scale gesture is in progress.
	 */
	public abstract boolean isScaling();
}
