package com.braneza.ezudao.View.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.braneza.ezudao.View.wheel.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Text wheel fed by a WheelAdapter of strings, with an optional label drawn beside the current
 * item. Scrolling and drawing are those of View.wheel.WheelView; changes and scrolls are reported
 * to the listeners of this package.
 */
public class WheelView extends com.braneza.ezudao.View.wheel.WheelView {

	private WheelAdapter adapter;
	private String label;
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		labelPaint.setColor(0xFFFF6A3C);
		// The size is 16 sp, so the label follows the user's font scale.
		labelPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(final WheelAdapter adapter) {
		this.adapter = adapter;
		// The null array is never read. Count and text both come from the given adapter on every
		// call, so changes to it show without calling setAdapter again.
		setViewAdapter(new ArrayWheelAdapter<String>(getContext(), null) {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Base listeners run first, then this package's. The list is copied so a listener may add
		// listeners while it is being told.
		super.notifyChangingListeners(oldValue, newValue);
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onScrollingStarted() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	@Override
	protected void onScrollingFinished() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw, so the label sits over the rows and shadows.
		if (label != null && label.length() > 0) {
			// The label is right-aligned, with its right edge 4 px inside the right padding.
			float x = getWidth() - labelPaint.measureText(label) - getPaddingRight() - 4;
			// Ascent is negative, so this lowers the baseline to centre the text. With height 200,
			// ascent -15 and descent 4, y = 100 + 5.5 = 105.5.
			float y = getHeight() / 2f - (labelPaint.ascent() + labelPaint.descent()) / 2;
			canvas.drawText(label, x, y, labelPaint);
		}
	}
}
