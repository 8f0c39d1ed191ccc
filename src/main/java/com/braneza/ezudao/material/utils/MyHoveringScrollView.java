package com.braneza.ezudao.material.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * FrameLayout that puts its children, stacked vertically, in a ScrollView. The view named by
 * setTopView hovers at the top once it has scrolled out of sight: it is lifted onto this layout
 * and an empty view of its height keeps its place in the list until it scrolls back.
 */
public class MyHoveringScrollView extends FrameLayout {

	private ScrollView mScrollView;
	private LinearLayout mContent;
	private View mTopView;
	private View mPlaceholder;
	private ViewGroup.LayoutParams mTopViewParams;

	public MyHoveringScrollView(Context context) {
		super(context);
	}

	public MyHoveringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		// Moves every inflated child, in order, into the vertical content. Index 0 is taken each
		// time because the list shrinks.
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			removeViewAt(0);
			mContent.addView(child, child.getLayoutParams());
		}
		// Scroll changes are forwarded so the top view can hover or return.
		mScrollView = new ScrollView(getContext()) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onScroll(t);
			}
		};
		mScrollView.addView(mContent);
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The child with this id hovers once scrolled past; calling again with the same id changes nothing. */
	public void setTopView(int id) {
		View view = findViewById(id);
		// Returns early when the found view is already the top view, including null when none is
		// set.
		if (view == mTopView) {
			return;
		}
		// The current hovering view goes back to its place first.
		if (mPlaceholder != null) {
			putBack();
		}
		mTopView = view;
		if (mScrollView != null) {
			onScroll(mScrollView.getScrollY());
		}
	}

	/** Top of v within the scrolled content. */
	private int topInContent(View v) {
		int top = 0;
		// Sums tops up the parent chain to the content. It stops at null if v is outside it.
		while (v != null && v != mContent) {
			top += v.getTop();
			v = (View) v.getParent();
		}
		return top;
	}

	private void onScroll(int scrollY) {
		if (mTopView == null) {
			return;
		}
		// Waits for a laid-out height, since the placeholder copies it.
		if (mPlaceholder == null && mTopView.getHeight() > 0 && scrollY > topInContent(mTopView)) {
			ViewGroup parent = (ViewGroup) mTopView.getParent();
			int index = parent.indexOfChild(mTopView);
			// The original params are kept so putBack restores them.
			mTopViewParams = mTopView.getLayoutParams();
			mPlaceholder = new View(getContext());
			parent.removeView(mTopView);
			parent.addView(mPlaceholder, index,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopView.getHeight()));
			addView(mTopView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else if (mPlaceholder != null && scrollY <= topInContent(mPlaceholder)) {
			putBack();
		}
	}

	private void putBack() {
		ViewGroup parent = (ViewGroup) mPlaceholder.getParent();
		int index = parent.indexOfChild(mPlaceholder);
		// Removed from this layout first, as a view can have only one parent.
		removeView(mTopView);
		parent.removeView(mPlaceholder);
		parent.addView(mTopView, index, mTopViewParams);
		mPlaceholder = null;
	}
}
