package com.braneza.ezudao.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout of three children: a top view, a navigation bar (the indicator) and the content
 * (a ViewPager). Dragging up scrolls the top view away until the bar sticks at the top; dragging down
 * brings it back once the content's list is at its own top. The content is sized to fill the layout
 * below the bar.
 */
public class StickyNavLayout extends LinearLayout {

	private int mTopViewHeight;
	private float mLastY;
	private boolean mDragging;
	private int mTouchSlop;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With fewer than three children it measures as a plain LinearLayout.
		if (getChildCount() < 3) {
			return;
		}
		View content = getChildAt(2);
		// The content fills the layout below the bar, so once the top view is scrolled away, bar
		// and content fill the screen. With a 1000 px layout and a 100 px bar, the content is 900
		// px.
		int height = Math.max(0, getMeasuredHeight() - getChildAt(1).getMeasuredHeight());
		// The content is measured a second time at that exact height, keeping its width.
		content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// The scroll range is 0..top view height, enforced by scrollTo.
		mTopViewHeight = getChildAt(0).getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (Math.abs(dy) > mTouchSlop && getChildCount() >= 3) {
				// An upward drag is taken while the top view is not fully hidden. A downward drag
				// is taken only while it is partly hidden and the content cannot scroll up by
				// itself.
				boolean hideTop = dy < 0 && getScrollY() < mTopViewHeight;
				boolean showTop = dy > 0 && getScrollY() > 0 && !canScrollUp(getChildAt(2));
				if (hideTop || showTop) {
					mDragging = true;
					// Reset so the first scroll step is measured from the point of interception.
					mLastY = y;
					return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// The finger moving up (dy < 0) scrolls up, raising getScrollY().
				scrollBy(0, (int) -dy);
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Consumes every event, so this layout keeps the gesture once it has it.
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, scrollBy included, is clamped to 0..mTopViewHeight.
		super.scrollTo(x, Math.max(0, Math.min(y, mTopViewHeight)));
	}

	/** Whether the on-screen part of the content can still scroll up by itself. */
	private static boolean canScrollUp(View v) {
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View child = g.getChildAt(i);
				// Descendants are checked recursively. Children outside the visible horizontal
				// range, such as ViewPager pages to the side, are skipped.
				if (child.getVisibility() == VISIBLE && child.getLeft() < g.getScrollX() + g.getWidth()
						&& child.getRight() > g.getScrollX() && canScrollUp(child)) {
					return true;
				}
			}
		}
		return false;
	}
}
