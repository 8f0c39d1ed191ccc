package com.braneza.ezudao.View.ListViewDel;

import android.content.Context;

/**
 * The menu a SwipeMenuCreator fills for one list row.
 */
public class SwipeMenu {

	private Context mContext;

	/**
	 * The menu keeps nothing but this context.
	 */
	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
