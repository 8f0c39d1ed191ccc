/*
 * Shows the user's orders in four tabs: all, waiting to pay, waiting for service and waiting for
 * comment. Each tab has its own XListView and OrderAdapter over a list held by one shared
 * OrderModel. The selected tab's order state is kept in mSoryBy; a tab change, pull-to-refresh or
 * load-more asks the model for that state's orders. The reply comes back through
 * OnMessageResponse, which rebinds the matching adapter, stops that list's spinners and switches
 * between the list container and the empty view. Only the all-orders list is wired in onCreate;
 * the other three get their adapter and listener the first time their tab is chosen.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.OrderAdapter;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATE_NEW;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class E2_OrderListActivity extends BaseActivity implements
		BusinessResponse, IXListViewListener, View.OnClickListener, SwichLayoutInterFace {
	/**
	 * Ids handed to setXListViewListener so that onRefresh and onLoadMore can tell which of the
	 * four lists fired; they are separate from the order-state values kept in mSoryBy.
	 */
	public static final int WAITPAY = 0;
	public static final int WAITSERVICE = 1;
	public static final int WAITCOMMENT = 2;
	public static final int ALL = 3;
	private TextView toptitle;
	private ImageView mBack;
	private XListView mAllList;
	private XListView mWaitPayList;
	private XListView mWaitSeviceList;
	private XListView mWaitCommetList;
	private OrderAdapter mAllOrderAdapter;
	private OrderAdapter mWaitPayOrderAdapter;
	private OrderAdapter mWaitServiceOrderAdapter;
	private OrderAdapter mWaitCommentOrderAdapter;
	/**
	 * Holds the four lists and is shown or hidden as a whole against mEmptyLayout, depending on
	 * whether the current tab has any orders.
	 */
	private FrameLayout mListLayout;
	private LinearLayout mEmptyLayout;
	private RadioGroup rg;// 按钮组
	private OrderModel mOrderModel;
	/**
	 * Order-state value of the selected tab, taken from ENUM_ORDER_STATE_NEW; every request and
	 * the reply dispatch read it, so it is set before each request is sent.
	 */
	private int mSoryBy = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e2_order_list_activity);
		mBack = (ImageView) findViewById(R.id.top_view_back);
		rg = (RadioGroup) this.findViewById(R.id.order_rg);
		toptitle = (TextView) findViewById(R.id.top_view_title);
		toptitle.setText("订单列表");
		SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
		animationUtil.startAnimation(toptitle,
				SwitchAnimationUtil.AnimationType.SCALE);
		rg.setOnCheckedChangeListener(new oncheck());
		mListLayout = (FrameLayout) findViewById(R.id.e2_list_layout);
		mEmptyLayout = (LinearLayout) findViewById(R.id.e2_order_empty_view);
		mAllList = (XListView) findViewById(R.id.order_all_listview);
		mWaitPayList = (XListView) findViewById(R.id.order_wait_pay_listview);
		mWaitSeviceList = (XListView) findViewById(R.id.order_wait_service_listview);
		mWaitCommetList = (XListView) findViewById(R.id.order_wait_comment_listview);
		mBack.setOnClickListener(this);
		mEmptyLayout.setOnClickListener(this);
		// The model is created and this activity registered as its listener before any request, so
		// the first getOrderList reply reaches OnMessageResponse.
		mOrderModel = new OrderModel(this);
		mOrderModel.addResponseListener(this);

		// Starts on the all-orders tab; the adapter is built over the model's allDataList, and the
		// reply handler also rebinds it to that list before redrawing.
		mSoryBy = ENUM_ORDER_STATE_NEW.ORDER_ALL.value();
		mAllOrderAdapter = new OrderAdapter(this, mOrderModel.allDataList);
		mAllList.setAdapter(mAllOrderAdapter);
		mAllList.setXListViewListener(this, ALL);
		mAllList.setPullLoadEnable(true);
		mAllList.setPullRefreshEnable(true);
		mAllList.setRefreshTime();
		// Initial load; the list stays empty until the reply arrives.
		mOrderModel.getOrderList(mSoryBy);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		// Tapping the empty view broadcasts this action with the extra ol set to 1 and then closes
		// the screen; any receiver registered for the action gets it.
		case R.id.e2_order_empty_view:
			Intent intent = new Intent("com.braneza.ezudao.order_list");
			intent.putExtra("ol", 1);
			sendBroadcast(intent);
			finish();
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,
			AjaxStatus status) throws JSONException {
		// Only order-list replies are handled here; the branch is chosen by mSoryBy, the tab
		// selected at the moment the reply is handled.
		if (url.endsWith("/order/list2")) {
			if (mSoryBy == ENUM_ORDER_STATE_NEW.ORDER_ALL.value()) {
				mAllList.stopRefresh();
				mAllList.stopLoadMore();
				mAllOrderAdapter.dataList = mOrderModel.allDataList;
				mAllOrderAdapter.notifyDataSetChanged();
				// An empty result hides the whole list container and shows the tappable empty view
				// instead.
				if (mOrderModel.allDataList.size()>0) {
					mListLayout.setVisibility(View.VISIBLE);
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mListLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				// When the model's allMore flag is 0, pull-to-load is switched off; any other
				// value turns it back on.
				if(mOrderModel.allMore == 0){
					mAllList.setPullLoadEnable(false);
				}else{
					mAllList.setPullLoadEnable(true);
				}
			} else if (mSoryBy == ENUM_ORDER_STATE_NEW.ORDER_WAITING_PAY.value()) {
				mWaitPayList.stopRefresh();
				mWaitPayList.stopLoadMore();
				mWaitPayOrderAdapter.dataList = mOrderModel.waitPayDataList;
				mWaitPayOrderAdapter.notifyDataSetChanged();
				
				if (mOrderModel.waitPayDataList.size()>0) {
					mListLayout.setVisibility(View.VISIBLE);
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mListLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				
				if(mOrderModel.waitpayMore == 0){
					mWaitPayList.setPullLoadEnable(false);
				}else{
					mWaitPayList.setPullLoadEnable(true);
				}
			} else if (mSoryBy == ENUM_ORDER_STATE_NEW.ORDER_WAITING_SERVICE
					.value()) {
				mWaitSeviceList.stopRefresh();
				mWaitSeviceList.stopLoadMore();
				mWaitServiceOrderAdapter.dataList = mOrderModel.waitServiceDataList;
				mWaitServiceOrderAdapter.notifyDataSetChanged();
				if (mOrderModel.waitServiceDataList.size()>0) {
					mListLayout.setVisibility(View.VISIBLE);
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mListLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				if(mOrderModel.waitSerivceMore == 0){
					mWaitSeviceList.setPullLoadEnable(false);
				}else{
					mWaitSeviceList.setPullLoadEnable(true);
				}
			} else if (mSoryBy == ENUM_ORDER_STATE_NEW.ORDER_WAITING_COMMENT
					.value()) {
				mWaitCommetList.stopRefresh();
				mWaitCommetList.stopLoadMore();
				mWaitCommentOrderAdapter.dataList = mOrderModel.waitCommentDataList;
				mWaitCommentOrderAdapter.notifyDataSetChanged();
				if (mOrderModel.waitCommentDataList.size() > 0) {
					mListLayout.setVisibility(View.VISIBLE);
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mListLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				if(mOrderModel.waitCommentMore == 0){
					mWaitCommetList.setPullLoadEnable(false);
				}else{
					mWaitCommetList.setPullLoadEnable(true);
				}
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		// Only the refresh timestamp of the list that fired is updated; the reload itself uses
		// mSoryBy, the selected tab's state.
		if (id == WAITCOMMENT) {
			mWaitCommetList.setRefreshTime();
		} else if (id == WAITPAY) {
			mWaitPayList.setRefreshTime();
		} else if (id == WAITSERVICE) {
			mWaitSeviceList.setRefreshTime();
		} else if (id == ALL) {
			mAllList.setRefreshTime();
		}
		mOrderModel.getOrderList(mSoryBy);
	}

	@Override
	public void onLoadMore(int id) {
		// Asks for the next page of the selected tab's state; the reply goes through
		// OnMessageResponse, which also stops the load-more spinner.
		mOrderModel.getOrderListMore(mSoryBy);
	}

	/**
	 * Tab switcher: each case sets mSoryBy, requests that state's orders and makes its list the
	 * only visible one of the four.
	 */
	class oncheck implements RadioGroup.OnCheckedChangeListener {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 获取变更后的选中项的ID
			switch (checkedId) {
			case R.id.rb_all:
				mSoryBy = ENUM_ORDER_STATE_NEW.ORDER_ALL.value();
				mOrderModel.getOrderList(mSoryBy);
				mAllList.setVisibility(View.VISIBLE);
				mWaitPayList.setVisibility(View.INVISIBLE);
				mWaitSeviceList.setVisibility(View.INVISIBLE);
				mWaitCommetList.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_wait_pay:
				mSoryBy = ENUM_ORDER_STATE_NEW.ORDER_WAITING_PAY.value();
				// One-time setup on this tab's first selection; later selections reuse the adapter
				// and listener and only request the list again.
				if (mWaitPayOrderAdapter == null) {
					mWaitPayOrderAdapter = new OrderAdapter(
							E2_OrderListActivity.this,
							mOrderModel.waitPayDataList);
					mWaitPayList.setAdapter(mWaitPayOrderAdapter);
					mWaitPayList.setXListViewListener(E2_OrderListActivity.this,
							WAITPAY);
					mWaitPayList.setPullLoadEnable(true);
					mWaitPayList.setPullRefreshEnable(true);
					mWaitPayList.setRefreshTime();
				}
				// The list is requested again on every selection, including a return to a tab that
				// was already loaded.
				mOrderModel.getOrderList(mSoryBy);
				// The other lists are made INVISIBLE rather than GONE, so they stay laid out and
				// keep their content while hidden.
				mAllList.setVisibility(View.INVISIBLE);
				mWaitPayList.setVisibility(View.VISIBLE);
				mWaitSeviceList.setVisibility(View.INVISIBLE);
				mWaitCommetList.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_wait_service:
				mSoryBy = ENUM_ORDER_STATE_NEW.ORDER_WAITING_SERVICE.value();
				if (mWaitServiceOrderAdapter == null) {
					mWaitServiceOrderAdapter = new OrderAdapter(
							E2_OrderListActivity.this,
							mOrderModel.waitServiceDataList);
					mWaitSeviceList
							.setAdapter(mWaitServiceOrderAdapter);
					mWaitSeviceList.setXListViewListener(E2_OrderListActivity.this,
							WAITSERVICE);
					mWaitSeviceList.setPullLoadEnable(true);
					mWaitSeviceList.setPullRefreshEnable(true);
					mWaitSeviceList.setRefreshTime();
				}
				mOrderModel.getOrderList(mSoryBy);
				mAllList.setVisibility(View.INVISIBLE);
				mWaitPayList.setVisibility(View.INVISIBLE);
				mWaitSeviceList.setVisibility(View.VISIBLE);
				mWaitCommetList.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_wait_comment:
				mSoryBy = ENUM_ORDER_STATE_NEW.ORDER_WAITING_COMMENT.value();
				if (mWaitCommentOrderAdapter == null) {
					mWaitCommentOrderAdapter = new OrderAdapter(
							E2_OrderListActivity.this,
							mOrderModel.waitCommentDataList);
					mWaitCommetList.setAdapter(mWaitCommentOrderAdapter);
					mWaitCommetList.setXListViewListener(
							E2_OrderListActivity.this,
							WAITCOMMENT);
					mWaitCommetList.setPullLoadEnable(true);
					mWaitCommetList.setPullRefreshEnable(true);
					mWaitCommetList.setRefreshTime();
				}
				mOrderModel.getOrderList(mSoryBy);
				mAllList.setVisibility(View.INVISIBLE);
				mWaitPayList.setVisibility(View.INVISIBLE);
				mWaitSeviceList.setVisibility(View.INVISIBLE);
				mWaitCommetList.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(this, false, null);
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.ScaleSmall(this, true, null);
	}

	/**
	 * A single back press finishes the activity and consumes the event; auto-repeated back events
	 * from a held key, and every other key, go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				finish();
				bRet = true;
			} else {
				bRet = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
}
