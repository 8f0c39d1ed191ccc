/*
 * Shows a service-flow screen whose title animates in with a scale effect. A radio group switches
 * between two content layouts, showing one and hiding the other. Back, from either the title-bar
 * icon or the hardware key, finishes the activity. The SwichLayoutInterFace callbacks supply
 * SwitchLayout's scale-big transition for entering and scale-small for leaving.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

public class E8_FlowActivity extends BaseActivity implements View.OnClickListener,
		SwichLayoutInterFace {

	private ImageView mBack;
	private TextView mTitle;
	private RadioGroup radioGroup_flow;
	private LinearLayout layout_zuyu;
	private LinearLayout layout_jianjin;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e8_flow_activity);

		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		layout_zuyu = (LinearLayout) findViewById(R.id.layout_zuyu);
		layout_jianjin = (LinearLayout) findViewById(R.id.layout_jianjin);
		radioGroup_flow = (RadioGroup) findViewById(R.id.radioGroup_flow);
		// Nothing is checked from code, so the two layouts keep their layout-file visibility until
		// the user checks a button.
		radioGroup_flow.setOnCheckedChangeListener(new oncheck());

		mTitle.setText("服务流程");
		new SwitchAnimationUtil().startAnimation(mTitle,
				SwitchAnimationUtil.AnimationType.SCALE);

		mBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		}
	}

	/**
	 * Non-static inner class so it can reach the activity's layout fields; a checked id other than
	 * the two buttons leaves both layouts as they are.
	 */
	class oncheck implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.zuyu_rb:
				layout_zuyu.setVisibility(View.VISIBLE);
				layout_jianjin.setVisibility(View.GONE);
				break;
			case R.id.jianjin_rb:
				layout_zuyu.setVisibility(View.GONE);
				layout_jianjin.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void setEnterSwichLayout() {
		// The boolean passed is false on enter and true on exit; both calls go straight to the
		// library.
		SwitchLayout.ScaleBig(this, false, null);
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.ScaleSmall(this, true, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		int repeatCount = event.getRepeatCount();
		// Only the first back key-down event finishes the activity and returns true. Auto-repeat
		// events from a held back key, and every other key, fall through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
			this.finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
