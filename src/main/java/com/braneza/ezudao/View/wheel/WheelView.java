package com.braneza.ezudao.View.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems rows of the adapter's item views around the current
 * item, scrolls by drag and fling, settles on a row, and tells every changing listener
 * onChanged(this, old, new) whenever the current item changes.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight = 0;
	private boolean isCyclic = false;
	/** pixels the rows are moved down from their resting place; within half a row */
	private float scrollingOffset;
	private SparseArray<View> itemViews = new SparseArray<View>();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int lastScrollY;
	private float lastTouchY;
	private boolean scrolling;
	private Paint linePaint = new Paint();
	private GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFD4D4D4);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Cached item views belong to the old adapter.
		itemViews.clear();
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items, the index stays unchanged and nothing is reported.
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// This also wraps negatives: -1 with 5 items gives (-1 % 5 + 5) % 5 = 4.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Any partial scroll is dropped. doScroll restores its own offset after this call.
		scrollingOffset = 0;
		// Listeners hear only real changes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates a copy so a listener may add listeners during the call.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/** Called when a drag or fling starts and when the wheel has settled again. */
	protected void onScrollingStarted() {
	}

	protected void onScrollingFinished() {
	}

	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	protected int getItemHeight() {
		return itemHeight;
	}

	/** The laid-out view of item index (wrapped when cyclic), or null outside the items. */
	private View itemView(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		View view = itemViews.get(index);
		if (view == null) {
			// Views are cached per wrapped index until setViewAdapter clears them.
			view = viewAdapter.getItem(index, null, null);
			if (view == null) {
				return null;
			}
			itemViews.put(index, view);
		}
		// Measured and laid out only when the view's size differs from the wheel width and row
		// height.
		if (view.getWidth() != getWidth() || view.getHeight() != itemHeight) {
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), itemHeight);
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Rows are at least 40 dp, or taller if item 0 needs it. Only item 0 is measured, so
		// taller later items are cut to this height.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		View first = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : null;
		if (first != null) {
			first.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = Math.max(itemHeight, first.getMeasuredHeight());
		}
		// With 48 px rows and 5 visible items this asks for 240 px, within the parent's limits.
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing to draw before the first measure.
		if (itemHeight == 0) {
			return;
		}
		float center = getHeight() / 2f;
		// One extra row beyond each edge, so rows sliding in during a scroll are already drawn.
		// With 5 visible items, offsets -3..3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			View view = itemView(currentItem + i);
			if (view == null) {
				continue;
			}
			canvas.save();
			canvas.translate(0, center - itemHeight / 2f + i * itemHeight + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// The shadows cover everything above and below the centre row.
		int shadow = (int) (center - itemHeight / 2f);
		topShadow.setBounds(0, 0, getWidth(), shadow);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Ignored touches are still consumed.
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running fling or justify so the finger takes over.
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			startScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			// The tracker is freed here and obtained again on the next touch.
			velocityTracker.recycle();
			velocityTracker = null;
			// Scroller positions start at 0. computeScroll passes differences from lastScrollY to
			// doScroll.
			lastScrollY = 0;
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				// The range is practically unbounded. A non-cyclic wheel is stopped at its ends by
				// doScroll.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			onScrollingStarted();
		}
	}

	/**
	 * Moves the rows by delta pixels, changing the current item at every half row. Returns false
	 * when a non-cyclic wheel is held at its first or last item.
	 */
	private boolean doScroll(float delta) {
		int count = getItemsCount();
		scrollingOffset += delta;
		// Whole rows passed, rounded at half a row. With 48 px rows and offset 30, steps is 1 and
		// the previous item becomes current.
		int steps = Math.round(scrollingOffset / itemHeight);
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// Clamped to the first item. steps is recomputed so the leftover offset is measured
			// from the item actually reached.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// The leftover stays within half a row: 30 - 1 * 48 = -18.
		float offset = scrollingOffset - steps * itemHeight;
		boolean moved = true;
		// A non-cyclic wheel cannot be pulled past its first or last item.
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
			moved = false;
		}
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		// Set after setCurrentItem, which resets the offset to 0.
		scrollingOffset = offset;
		invalidate();
		return moved;
	}

	/** Scrolls back to rest the current item in the middle. */
	private void justify() {
		lastScrollY = 0;
		if (Math.abs(scrollingOffset) >= 1) {
			// Animates the offset back to 0 over 200 ms. The cast drops under 1 px, which the next
			// justify clears.
			scroller.startScroll(0, 0, 0, (int) -scrollingOffset, 200);
			invalidate();
		} else {
			scrollingOffset = 0;
			invalidate();
			// onScrollingFinished fires once per scroll, only after the wheel has settled.
			if (scrolling) {
				scrolling = false;
				onScrollingFinished();
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.isFinished()) {
			return;
		}
		scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		// A fling reaching a non-cyclic end stops at once.
		if (!doScroll(y - lastScrollY)) {
			scroller.forceFinished(true);
		}
		lastScrollY = y;
		// When the scroller ends, justify settles the row or ends the scroll.
		if (scroller.isFinished()) {
			justify();
		} else {
			postInvalidateOnAnimation();
		}
	}
}
