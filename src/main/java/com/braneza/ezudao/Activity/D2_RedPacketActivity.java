package com.braneza.ezudao.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braneza.ezudao.Adapter.RedPacketFragmentAdapter;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.CircleRefreshLayout;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请有奖 / 分享有礼
 */

public class D2_RedPacketActivity extends FragmentActivity implements
		View.OnClickListener, CircleRefreshLayout.OnCircleRefreshListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,SwichLayoutInterFace {
	private Handler mHandler;
	private ViewPager vp_red;
	private CircleRefreshLayout refresh_layout_red;
	private ListView lv_red_list;
	private List<String> list;
	private MyAdapter myAdapter;
	private RedPacketFragmentAdapter mRedPacketFragmentAdapter;

	private ImageView mBack;
	private TextView mTitle;

	private RadioGroup rg_red_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d2_red_packet_activity);
		initView();
		setListener();
	}

	private void initView() {

		// 顶部部分
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mTitle.setText("邀请有奖");

		new SwitchAnimationUtil().startAnimation(mTitle,
				SwitchAnimationUtil.AnimationType.SCALE);
		// 第一部分
		rg_red_all = (RadioGroup) findViewById(R.id.rg_red_all);
		vp_red = (ViewPager) findViewById(R.id.vp_red);
		// Page 0 is invite and page 1 is share; the radio buttons and titles follow the same
		// order.
		mRedPacketFragmentAdapter = new RedPacketFragmentAdapter(
				getSupportFragmentManager(), D2_RedPacketActivity.this);
		vp_red.setAdapter(mRedPacketFragmentAdapter);

		refresh_layout_red = (CircleRefreshLayout) findViewById(R.id.refresh_layout_red);

		// 第二部分
		lv_red_list = (ListView) findViewById(R.id.lv_red_list);
		myAdapter = new MyAdapter(this,
				android.R.layout.simple_list_item_1, getData());
		lv_red_list.setAdapter(myAdapter);
		// Created on the main thread in onCreate, so the delayed runnables below run on the UI
		// thread.
		mHandler = new Handler();
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		rg_red_all.setOnCheckedChangeListener(this);
		vp_red.setOnPageChangeListener(this);
		refresh_layout_red.setOnRefreshListener(this);
	}

	// button
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	// 导航标签切换后，相应地切换ViewPager的页面
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab to page here, page to tab in onPageSelected; the second call finds its target
		// already selected, so the round trip stops.
		switch (checkedId) {
		case R.id.rb_red_invite:
			mTitle.setText("邀请有奖");
			vp_red.setCurrentItem(0);
			break;
		case R.id.rb_red_share:
			mTitle.setText("分享有礼");
			vp_red.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 当ViewPager的页面切换后，相应的当前点击的导航的标签
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			mTitle.setText("邀请有奖");
			rg_red_all.check(R.id.rb_red_invite);
			break;
		case 1:
			mTitle.setText("分享有礼");
			rg_red_all.check(R.id.rb_red_share);
			break;

		default:
			break;
		}
	}

	@Override
	public void completeRefresh() {
		// After 2 s this appends nine more entries without clearing, so the list grows from 9 to
		// 18 and so on; the toast shows at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				myAdapter.notifyDataSetChanged();
			}
		}, 2 * 1000);
		Utils.toastView(this, "刷新完成");
	}

	@Override
	public void refreshing() {
		// After 2000 ms the list is emptied and refilled to nine entries, then the spinner is
		// stopped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				getData();
				if (myAdapter == null) {
					myAdapter = new MyAdapter(D2_RedPacketActivity.this,
							android.R.layout.simple_list_item_1, list);
					lv_red_list.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
				refresh_layout_red.finishRefreshing();
			}
		}, 2000);
		Utils.toastView(this, "刷新中");
	}

	/**
	 * Creates the list once and appends "The", "Canvas", "class" three times, nine entries per
	 * call; the adapter holds this same list, so notifyDataSetChanged picks up the changes.
	 */
	private List<String> getData() {
		if (list == null) {
			list = new ArrayList<String>();
		}
		for (int i = 0; i < 3; i++) {
			list.add("The");
			list.add("Canvas");
			list.add("class");
		}
		return list;
	}

	class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
		}

	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(D2_RedPacketActivity.this, false, null);
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.ScaleSmall(D2_RedPacketActivity.this, true, null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; auto-repeat events go to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
