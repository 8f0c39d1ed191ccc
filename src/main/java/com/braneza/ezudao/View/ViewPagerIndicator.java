package com.braneza.ezudao.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tab titles with an underline that follows the ViewPager. It becomes the pager's page
 * listener and forwards every callback to the listener it is given; a tapped title selects its page.
 */
public class ViewPagerIndicator extends LinearLayout {

	public interface OnPageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	private static final int COLOR_NORMAL = 0xFF383838;
	private static final int COLOR_SELECTED = 0xFFFF6A3C;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private OnPageChangeListener onPageChangeListener;
	/** current page plus the offset towards the next, in tabs */
	private float mPosition;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mPaint.setColor(COLOR_SELECTED);
	}

	public void setTabItems(List<String> titles) {
		// Replaces any old tabs. The highlight follows the page nearest to mPosition.
		removeAllViews();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, pad, 0, pad);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index);
					}
				}
			});
			// Zero width with weight 1 gives every tab the same width, matching tabWidth in
			// dispatchDraw.
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		highlight(Math.round(mPosition));
	}

	public void setViewPager(ViewPager viewPager, int pos) {
		mViewPager = viewPager;
		// Replaces any page listener the pager already had. Other code hears page changes through
		// setOnPageChangeListener instead.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				highlight(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Halfway from page 1 to page 2 this is 1.5, so the underline starts 1.5 tab
				// widths in.
				mPosition = position + positionOffset;
				invalidate();
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		viewPager.setCurrentItem(pos);
		// Set right away, so the underline sits at pos before any scroll callback arrives.
		mPosition = pos;
		highlight(pos);
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	/**
	 * Every child must be a TextView, as setTabItems adds.
	 */
	private void highlight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		// The underline is one tab wide. At 720 px and 4 tabs that is 180 px, so mPosition 1.5
		// draws from 270 to 450 px.
		float tabWidth = (float) getWidth() / getChildCount();
		// A 3 dp underline along the bottom edge, drawn after the children so it lies over them.
		float lineHeight = 3 * getResources().getDisplayMetrics().density;
		float left = mPosition * tabWidth;
		canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), mPaint);
	}
}
