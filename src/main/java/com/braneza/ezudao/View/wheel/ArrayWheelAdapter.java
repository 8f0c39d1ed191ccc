package com.braneza.ezudao.View.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter showing each array item's toString() as a centred line of text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	protected CharSequence getItemText(int index) {
		T item = items[index];
		// A null item shows as empty text.
		return item == null ? "" : item.toString();
	}

	@Override
	public int getItemsCount() {
		// A null array counts as no items.
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// An out-of-range index gives null, and the wheel skips null views.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A cached view is reused only if it is a TextView. All styling is reapplied because it
		// may carry another item's settings.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(0xFF383838);
		view.setSingleLine();
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return null;
	}

	// The array never changes, so there is nothing to observe.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
