/*
 * Shows an account balance passed in the BALANCE extra above a paged list of account entries
 * loaded through UserModel. onCreate starts the first fetch and binds AccountAdapter to the
 * model's dataList. Each response for the account details URL stops both pull indicators, points
 * the adapter at the model's current list and redraws it. Pull-to-refresh refetches the first
 * page, pull-up loads the next one, and the model's more flag decides whether loading more stays
 * enabled.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.AccountAdapter;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class E5_AccountDetailsActivity extends BaseActivity implements BusinessResponse,
		IXListViewListener, SwichLayoutInterFace {
	public static final String BALANCE = "balance";

	private ImageView mBack;
	private TextView mTitle;
	private TextView mBalance;
	private XListView mListview;
	private AccountAdapter mAccountAdapter;
	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e5_account_details_activity);
		String balance = getIntent().getStringExtra(BALANCE);
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mBalance = (TextView) findViewById(R.id.account_balance);
		mListview = (XListView) findViewById(R.id.account_list);

		mTitle.setText("账户明细");
		new SwitchAnimationUtil().startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);

		// The balance string is shown exactly as passed, with no formatting.
		mBalance.setText(balance);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);

		// The request is asynchronous, so the adapter is first bound to whatever dataList holds
		// now and redrawn when the response arrives.
		mUserModel.getAccountDetails();

		mAccountAdapter = new AccountAdapter(this, mUserModel.dataList);

		mListview.setAdapter(mAccountAdapter);
		mListview.setXListViewListener(this, 0);
		mListview.setPullLoadEnable(true);
		mListview.setPullRefreshEnable(true);
		mListview.setRefreshTime();
		
		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		if (url.endsWith("/account/details")) {
			mListview.stopLoadMore();
			mListview.stopRefresh();

			mAccountAdapter.dataList = mUserModel.dataList;

			mAccountAdapter.notifyDataSetChanged();

			// more == 0 means no further page was reported, so pull-up loading stays off until a
			// later response sets it again.
			if (mUserModel.more == 0) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onRefresh(int id) {

		mUserModel.getAccountDetails();
		mListview.setRefreshTime();

	}

	@Override
	public void onLoadMore(int id) {

		mUserModel.getAccountDetailsMore();

	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(this, false, null);
	}

	@Override
	public void setExitSwichLayout() {

		SwitchLayout.ScaleSmall(this, true, null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			finish();
			result=true;
		}else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
