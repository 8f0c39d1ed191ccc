package com.braneza.ezudao.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braneza.ezudao.Activity.H5_ShopProjectListActivity;
import com.braneza.ezudao.Adapter.SortByAdapter;
import com.braneza.ezudao.Protocol.HUANCUN;

import java.util.List;

/**
 * Full-screen popup listing the shop categories; the rows bounce in from below (SortByAdapter).
 * The list is kept by reference, so later changes to it show on the next showMoreWindow. A tapped
 * category opens the shop project list for it.
 */
public class MoreWindow2 extends PopupWindow implements View.OnClickListener {

	private Activity mContext;
	private List<HUANCUN> mList;
	private SortByAdapter mAdapter;
	private ListView mListView;

	/**
	 * Builds nothing. init() must run before showMoreWindow, which uses the list view and adapter.
	 */
	public MoreWindow2(Activity context, List<HUANCUN> list) {
		mContext = context;
		mList = list;
	}

	public void init() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// White at 0xF2 alpha, 242 of 255, about 95% opaque.
		setBackgroundDrawable(new ColorDrawable(0xF2FFFFFF));

		FrameLayout layout = new FrameLayout(mContext);
		mListView = new ListView(mContext);
		mListView.setDivider(null);
		// Rows can scroll through the bottom padding, while the last row can still scroll up above
		// the close mark.
		mListView.setClipToPadding(false);
		mAdapter = new SortByAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList directly. This holds because the adapter shows mList one
				// row per item and the list has no headers.
				HUANCUN huancun = mList.get(position);
				Intent intent = new Intent(mContext, H5_ShopProjectListActivity.class);
				intent.putExtra(H5_ShopProjectListActivity.SERVICE_ID, huancun.id);
				intent.putExtra(H5_ShopProjectListActivity.SERVICE_CONTENT, huancun.content);
				mContext.startActivity(intent);
				// Closes after starting the activity.
				dismiss();
			}
		});
		layout.addView(mListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		TextView close = new TextView(mContext);
		close.setText("×");
		close.setTextSize(30);
		close.setTextColor(Color.parseColor("#383838"));
		close.setGravity(Gravity.CENTER);
		// Raw pixels, not dp.
		close.setPadding(0, 20, 0, 20);
		close.setOnClickListener(this);
		layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(layout);
	}

	/** Shows the window over the anchor's window; bottomMargin keeps the last rows above the close mark. */
	public void showMoreWindow(View anchor, int bottomMargin) {
		// Set on every show, since the margin may differ per call.
		mListView.setPadding(0, 0, 0, bottomMargin);
		// Shows any changes made to the shared list since the last show.
		mAdapter.notifyDataSetChanged();
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
