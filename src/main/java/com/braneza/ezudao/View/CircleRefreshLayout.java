package com.braneza.ezudao.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around its first child (a list): pulling the list down at its top shows a
 * circle that fills with the pull. Released past the threshold it spins and refreshing() is called;
 * finishRefreshing() slides the list back and then calls completeRefresh().
 */
public class CircleRefreshLayout extends FrameLayout {

	public interface OnCircleRefreshListener {
		void completeRefresh();

		void refreshing();
	}

	private OnCircleRefreshListener onCircleRefreshListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	/**
	 * mThreshold is 64 dp in pixels, e.g. 128 px at density 2.
	 */
	private float mThreshold, mLastY, mStartY;
	private boolean mRefreshing;
	private int mTouchSlop;
	private ValueAnimator mSpin;
	private float mSpinAngle;

	public CircleRefreshLayout(Context context) {
		this(context, null);
	}

	public CircleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		mThreshold = 64 * dp;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * dp);
		mPaint.setColor(0xFFFF6A3C);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnCircleRefreshListener onCircleRefreshListener) {
		this.onCircleRefreshListener = onCircleRefreshListener;
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = content();
		// While refreshing, every touch goes through untouched, so a new pull cannot start until
		// finishRefreshing().
		if (content == null || mRefreshing) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture only for a downward move past the touch slop while the list is
			// already at its top. mStartY is reset so the pull starts from zero at this point.
			if (ev.getY() - mStartY > mTouchSlop && !content.canScrollVertically(-1)) {
				mStartY = ev.getY();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = content();
		if (content == null || mRefreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The list moves half the finger travel, clamped to 0..1.5 × threshold. At a 128 px
			// threshold, 200 px of travel gives 100 px, and the pull never exceeds 192 px.
			float pull = Math.max(0, Math.min((ev.getY() - mStartY) / 2, mThreshold * 1.5f));
			content.setTranslationY(pull);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL both decide the outcome: at or past the threshold it refreshes,
			// otherwise the list slides back.
			if (content.getTranslationY() >= mThreshold) {
				mRefreshing = true;
				// The list is held at the threshold height while the circle spins.
				moveTo(mThreshold, null);
				startSpin();
				if (onCircleRefreshListener != null) {
					onCircleRefreshListener.refreshing();
				}
			} else {
				moveTo(0, null);
			}
			break;
		}
		// Consumes every event, so the rest of the gesture stays with this layout.
		return true;
	}

	/** Ends the refresh: the list slides back, then completeRefresh() is called. */
	public void finishRefreshing() {
		// Cleared first, so touches pass through normally again and dispatchDraw switches back to
		// the pull arc during the slide back.
		mRefreshing = false;
		if (mSpin != null) {
			mSpin.cancel();
			mSpin = null;
		}
		moveTo(0, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (onCircleRefreshListener != null) {
					onCircleRefreshListener.completeRefresh();
				}
			}
		});
	}

	private void moveTo(float y, Animator.AnimatorListener listener) {
		final View content = content();
		if (content == null) {
			if (listener != null) {
				// With no list, the end callback runs at once with a null animator, so
				// completeRefresh() is still called.
				listener.onAnimationEnd(null);
			}
			return;
		}
		// Starts from the current offset, so the move takes over from wherever the list is.
		ValueAnimator a = ValueAnimator.ofFloat(content.getTranslationY(), y);
		a.setDuration(300);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				content.setTranslationY((Float) animation.getAnimatedValue());
				invalidate();
			}
		});
		if (listener != null) {
			a.addListener(listener);
		}
		a.start();
	}

	private void startSpin() {
		mSpin = ValueAnimator.ofFloat(0f, 360f);
		mSpin.setDuration(800);
		// One turn every 800 ms, until finishRefreshing() or detaching cancels it.
		mSpin.setRepeatCount(ValueAnimator.INFINITE);
		mSpin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mSpinAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSpin.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mSpin != null) {
			mSpin.cancel();
			mSpin = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View content = content();
		float pull = content == null ? 0 : content.getTranslationY();
		if (pull <= 0) {
			return;
		}
		// The radius is a quarter of the pull, capped at the threshold, and the circle is centred
		// halfway down the gap. At a 128 px pull: radius 32, centre 64 px from the top.
		float r = Math.min(pull, mThreshold) / 4;
		mOval.set(getWidth() / 2f - r, pull / 2 - r, getWidth() / 2f + r, pull / 2 + r);
		// While pulling, the arc grows from the top with the pull, so half the threshold draws
		// 180°. While refreshing, a fixed 270° arc turns with mSpinAngle.
		float sweep = mRefreshing ? 270 : 360 * Math.min(1f, pull / mThreshold);
		canvas.drawArc(mOval, mRefreshing ? mSpinAngle : -90, sweep, false, mPaint);
	}
}
