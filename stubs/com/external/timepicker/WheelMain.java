// Small replacement for the timepicker WheelMain (BeeFramework copy), written from its caller
// (H4_ShopProjectPayActivity): month, day and hour wheels of the project's "timepicker" layout, read as "MM-dd HH".
package com.external.timepicker;

import android.view.View;

import com.braneza.ezudao.R;
import com.braneza.ezudao.View.WheelView.OnWheelChangedListener;
import com.braneza.ezudao.View.WheelView.WheelAdapter;
import com.braneza.ezudao.View.WheelView.WheelView;

import java.util.Calendar;

public class WheelMain {
	public int screenheight;
	private final View view;
	private final boolean hasSelectTime;
	private WheelView wv_month, wv_day, wv_hour;
	private int year;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** month is 0-based (Calendar); the year only sets the month lengths, getTime has none. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		this.year = year;
		view.findViewById(R.id.year).setVisibility(View.GONE);
		view.findViewById(R.id.min).setVisibility(View.GONE);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hour = (WheelView) view.findViewById(R.id.hour);
		wv_month.setAdapter(new NumberAdapter(1, 12));
		wv_month.setCurrentItem(month);
		setDays();
		wv_day.setCurrentItem(day - 1);
		wv_hour.setAdapter(new NumberAdapter(0, 23));
		wv_hour.setCurrentItem(hour);
		wv_hour.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wv_month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		});
	}

	private void setDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumberAdapter(1, days));
		wv_day.setCurrentItem(Math.min(current, days - 1));
	}

	public String getTime() {
		return String.format("%02d-%02d %02d", wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1,
				wv_hour.getCurrentItem());
	}

	private static class NumberAdapter implements WheelAdapter {
		private final int min, max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public int getItemsCount() {
			return max - min + 1;
		}

		public int getMaximumLength() {
			return 2;
		}

		public String getItem(int i) {
			return String.format("%02d", min + i);
		}
	}
}
