/*
 * Callbacks for drag deltas, fling start point and velocities, and scale about a focus point.
 */
package com.braneza.ezudao.View;

/**
 * Receives notifications of various gestures.
 * 
 */
public interface OnGestureListener {
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
}
