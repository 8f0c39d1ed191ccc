package com.braneza.ezudao.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * "Seismic wave": rings that grow from the centre and fade out, three at a time, after start().
 */
public class SeismicWaveView extends View {

	private static final int WAVES = 3;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	private float mFraction;

	public SeismicWaveView(Context context) {
		super(context);
	}

	public SeismicWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeismicWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void start() {
		// Calling start() again while running does nothing.
		if (mAnimator != null) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(2000);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
			// Set to null so that start() after reattaching builds a new animator.
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The largest radius is the smaller half-size, so the circles stay inside the view.
		float max = Math.min(cx, cy);
		mPaint.setColor(0xFFFF6A3C);
		for (int i = 0; i < WAVES; i++) {
			// Circles are a third of a cycle apart. At fraction 0.5 the phases are 0.5, 0.833 and
			// 0.167.
			float phase = (mFraction + (float) i / WAVES) % 1f;
			// Alpha falls from 160 at the centre to 0 at full radius.
			mPaint.setAlpha((int) ((1 - phase) * 160));
			canvas.drawCircle(cx, cy, phase * max, mPaint);
		}
		mPaint.setAlpha(255);
		// Solid centre dot, an eighth of the largest radius.
		canvas.drawCircle(cx, cy, max / 8, mPaint);
	}
}
