/*
 * Shows one shop order's details and lets the user pay for it, cancel it, delete it or copy its
 * order number. onCreate restores the logged-in user from shared preferences and reads the order
 * id from the launching intent. It then binds the views and requests the order. Each successful
 * info, cancel or pay response is parsed into a fresh goods list and a ShopsGoodOrder, and
 * setGoodinfo turns that order into status text, visible buttons and address fields. The fields
 * order, list and ordersn hold the latest parsed order for the click handlers, while mBalance,
 * refreshed through UserModel, decides whether a balance payment goes ahead or redirects to a
 * top-up screen. An EventBus registration, made in onCreate and removed in onDestroy, lets a
 * posted Message update the status.
 */
package com.braneza.ezudao.Activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Adapter.CeshiAdapter;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.bean.ShopsGoodOrder;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the BusinessResponse listener that
 * UserModel calls back with balance results.
 */
public class I5_ShopGoodsDetailActivity extends BaseActivity implements View.OnClickListener,BusinessResponse{
	/**
	 * Intent extra key the launching code must set to the order id; without it orderid falls back
	 * to 0.
	 */
	public static final String ORDERID = "order_id";
	
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private USER mUserinfo;
	/**
	 * Taken from the saved user JSON; it stays 0 when no user is stored, parsing fails or the
	 * stored id is 0. The info and delete requests send it as uid.
	 */
	private int user_id;
	
	private TextView mUserName;
	private TextView mUserPhone;
	private TextView mUserAddress;
	private TextView mOrderSn;
	private TextView mCreatTime;
	private TextView mDistpach;
	private TextView mOrderPrice;
	private TextView mTitle;
	private TextView mOrderStatus;
	/**
	 * Hidden after any successful payment response and on a what-14 event.
	 */
	private RelativeLayout rl_order_item_untreated_view;
	
	
	Button btnPay;
	Button btnCancel;
	Button btnAffirm;
	Button btnDelete;
	Button btnEvaluate;
	private Button mFuzhi;
	
	/**
	 * getorderinfo receives this value as a parameter, while orderPay reads the field directly.
	 */
	private int orderid;

	private ImageView mBack;
	
	private ListView mLv;
	private CeshiAdapter mAdapter;
	/**
	 * Each successful response assigns a new list here, so an adapter built earlier keeps pointing
	 * at its old list.
	 */
	private List<ShopGoods> list = new ArrayList<ShopGoods>();
	/**
	 * Null until the first successful response; the copy handler checks for that before using it.
	 */
	ShopsGoodOrder order;
	private UserModel mUserModel;
	/**
	 * Only getorderinfo assigns this field; the balance-shortfall redirect sends it with an "E"
	 * prefix.
	 */
	private String ordersn; // 订单号
	/**
	 * Stays 0 until the first balance response arrives; compared with the order price when paying
	 * from balance.
	 */
	private double mBalance = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i5_shop_goods_detail_activity);
		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		// A null or empty value skips the restore, leaving mUserinfo null and user_id at 0.
		String userStr = mShared.getString("user", null);
		if (userStr != null && userStr.length() > 0) {
			mUserinfo = new USER();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);
				if (mUserinfo.id != 0)
					user_id = mUserinfo.id;
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}	
		// Defaults to 0 when the extra is missing, and that 0 is then sent as order_id.
		orderid = getIntent().getIntExtra(ORDERID, 0);
		// init has to run before getorderinfo, because the response handler writes into the views
		// and ListView that init binds.
		init();
		getorderinfo(orderid);
		// Paired with the unregister call in onDestroy, so onEvent only receives events while this
		// activity exists.
		EventBus.getDefault().register(this);
	}
	
	public void init() {
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mTitle.setText("订单详情");
		mLv = (ListView)findViewById(R.id.lv_i5_shop_good);
		
		mUserName = (TextView)findViewById(R.id.i5_address_user_name);
		mUserPhone = (TextView)findViewById(R.id.i5_address_user_phone);
		mUserAddress = (TextView)findViewById(R.id.i5_adress_street);
		mOrderSn = (TextView)findViewById(R.id.i5_order_detail_sn);
		mOrderStatus = (TextView)findViewById(R.id.i5_order_detail_status);
		
		btnPay = (Button)findViewById(R.id.btn_goodorder_pays);
		btnPay.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btn_goodorder_cancels);	
		btnCancel.setOnClickListener(this);
		
		btnAffirm = (Button)findViewById(R.id.btn_goodorder_affirms);
		
		btnDelete = (Button)findViewById(R.id.btn_goodorder_deletes);
		btnDelete.setOnClickListener(this);
		
		btnEvaluate = (Button)findViewById(R.id.btn_goodorder_evaluates);

		mCreatTime = (TextView)findViewById(R.id.i5_order_create_at);
		mDistpach = (TextView)findViewById(R.id.i5_distpach_price);
		mBack = (ImageView)findViewById(R.id.top_view_back);
		mOrderPrice = (TextView)findViewById(R.id.i5_order_price);
		mFuzhi = (Button)findViewById(R.id.btn_fuzhi);
		mFuzhi.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
		// UserModel answers through OnMessageResponse; getBalance runs here once and again in
		// every onResume so mBalance stays current.
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
		mUserModel.getBalance();
		rl_order_item_untreated_view = (RelativeLayout) findViewById(R.id.rl_order_item_untreated_view);
	}
	
	private Dialog dialog;

	/**
	 * Creates and shows a dialog only when none is held, so overlapping requests share one dialog
	 * and the first closeDialog removes it for all of them.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(this,
					"加载中..");
			dialog.show();
		}
	}

	/**
	 * The reference is cleared after dismissing so the next showDialog builds a new dialog instead
	 * of skipping because one is held.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}	
	/**
	 * 订单详情
	 * @param orderid
	 */
	public void getorderinfo(int orderid){
		// The loading dialog is closed on every path: success, server error, parse exception,
		// network failure and an exception while sending.
		showDialog();	
		try {
			RequestParams params = new RequestParams();	
			params.put("uid", user_id);
			params.put("sid",SESSION.getInstance().sid);
			params.put("order_id", orderid);
			params.put("platform", "android");
			params.put("ver", 16);
			ResquestClient.post("https://app.shop-api.example/api/shoppingorder/info", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String jsonStr = new String(responseBody);
								JSONObject object = new JSONObject(jsonStr);
								System.out.println(object+"@zz");
								// succeed equal to 1 means the body carries shoppingorder_info;
								// any other value shows the server's error_desc in a toast
								// instead.
								int succeed = object.getInt("succeed");
								if (succeed ==1) {
									list.clear();
									closeDialog();
									// A missing key or a wrong value type throws JSONException,
									// which the catch below turns into a closed dialog with
									// nothing displayed.
									JSONObject subItemObject = object
											.getJSONObject("shoppingorder_info");
									list = new ArrayList<ShopGoods>();
									int id = subItemObject.getInt("id");									
									int status = subItemObject.getInt("status");									
									double price = subItemObject.getDouble("price");
									// Assigned to the field, not a local, so the pay dialog can
									// later build the top-up order number from it.
									ordersn = subItemObject.getString("ordersn");
									double goodsprice = subItemObject.getDouble("goodsprice");
									int dispatchprice = subItemObject.getInt("dispatchprice");
									int goodsnum = subItemObject.getInt("goodsnum");
									String username = subItemObject.getString("username");
									String phone = subItemObject.getString("phone");
									String address = subItemObject.getString("address");
									String create_at = subItemObject.getString("created_at");
									JSONArray subItemArrays = subItemObject
											.getJSONArray("goods");
									int j;
									// Each goods entry becomes one ShopGoods in order; an empty
									// array gives an empty list and an empty ListView.
									for (j = 0; j < subItemArrays.length(); j++) {
										JSONObject jsonObject = subItemArrays
												.getJSONObject(j);
										int good_id = jsonObject.getInt("id");
										int total = jsonObject.getInt("total");
										String goodtitle = jsonObject.getString("goodtitle");
										String goodsthumb = jsonObject.getString("goodsthumb");
										int weight = jsonObject.getInt("goodsweight");
										double good_price = jsonObject.getDouble("price");
										int type = jsonObject.getInt("goodstype");
										// The two literal zeros are passed as they stand; every
										// other argument is read from the goods entry.
										ShopGoods shopgoods = new ShopGoods(goodtitle, 
																	goodsthumb, 
																	good_id, 
																	good_price, 
																	0, 
																	weight, 
																	total, 
																	0, 
																	type);
										list.add(shopgoods);
									}							
									
									mAdapter = new CeshiAdapter(I5_ShopGoodsDetailActivity.this, list);
									mLv.setAdapter(mAdapter);
									// Runs after setAdapter so it works from the newly set rows.
									Utils.setListViewHeightBaseOnchildren(mLv);
			
									// Arguments are positional, so their order must match the
									// ShopsGoodOrder constructor; the goods list built above is
									// passed in as the order's items.
									order = new ShopsGoodOrder(
											id, 
											price, 
											ordersn, 
											goodsprice, 
											dispatchprice, 
											username, 
											phone, 
											address, 
											list, 
											goodsnum, 
											status,
											create_at);
									setGoodinfo(order);							
								} else {
									String error = object
											.getString("error_desc");
									Utils.toastView(I5_ShopGoodsDetailActivity.this,
											error);
									closeDialog();
								}					
							} catch (Exception e) {
								closeDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {							
							closeDialog();
							Toast.makeText(I5_ShopGoodsDetailActivity.this,"网络连接错误", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			closeDialog();
		}
	}
	/**
	 * 根据订单设置界面数据
	 * @param order
	 */
	public void setGoodinfo(ShopsGoodOrder order){
		// Status -1 is tested on its own before the 0 to 3 chain. Any other status leaves the
		// status text and the button visibility as they were. For example, status 2 shows
		// "awaiting receipt" with cancel, affirm and evaluate visible and pay and delete hidden.
		if (order.getStatus() == -1) {
			mOrderStatus.setText("订单已取消");
			btnPay.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnAffirm.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
			btnEvaluate.setVisibility(View.GONE);
		}
        if (order.getStatus() == 0) {
			mOrderStatus.setText("待支付");
			btnPay.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			btnAffirm.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			btnEvaluate.setVisibility(View.GONE);
        
		} else if (order.getStatus() == 1) {
			mOrderStatus.setText("待发货");
			btnPay.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			btnAffirm.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			btnEvaluate.setVisibility(View.GONE);
		} else if (order.getStatus() == 2) {
			mOrderStatus.setText("待收货");
			btnPay.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			btnAffirm.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.GONE);
			btnEvaluate.setVisibility(View.VISIBLE);
		} else if (order.getStatus() == 3) {
			mOrderStatus.setText("交易完成");
			btnPay.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnAffirm.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
			btnEvaluate.setVisibility(View.VISIBLE);
		}
		// Each text field is written only when the new value is non-empty, so an empty address
		// keeps whatever the view showed before.
		if (order.getAddress().toString().length() > 0) {
			mUserAddress.setText("收货地址 : "+order.getAddress());			
		}
		if (order.getUsername().toString().length() > 0) {
			mUserName.setText("收货人 : "+order.getUsername());			
		}
		if (order.getMoblie().toString().length() > 0) {
			mUserPhone.setText(order.getMoblie());			
		}
		if (order.getOrdersn().toString().length() > 0) {
			mOrderSn.setText(order.getOrdersn());
		}
		if (order.getCreate_at().toString().length() > 0) {
			mCreatTime.setText(order.getCreate_at());
		}
		// Always written with the yuan sign prefix; a dispatch price of 8 shows "￥8".
		mDistpach.setText("￥"+order.getDispatchprice());
		// A price of 0 or below leaves the previous text; 25.5 shows "25.5" through string
		// concatenation.
		if (order.getPrice() > 0) {
			mOrderPrice.setText(""+order.getPrice());		
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id, because this one listener serves the back, copy, delete,
		// cancel and pay buttons.
		switch (v.getId()) {
		case R.id.top_view_back:
			this.finish();
			break;
		case R.id.btn_fuzhi:{
				// Nothing can be copied until an order has loaded.
				if (order == null) break;
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(order.getOrdersn());
				// The number 2000 is passed as the toast duration argument.
				Toast.makeText(this, "订单号已复制",2000).show();
			}
			break;
		case R.id.btn_goodorder_deletes:
			// Delete and cancel send the id of the loaded order rather than the intent's orderid
			// field.
			deleteorder(order.getId());			
			break;
		case R.id.btn_goodorder_cancels:
			cancelorder(order.getId());
			break;
		case R.id.btn_goodorder_pays:{
			// Builds the payment choice as a full-width dialog anchored to the bottom; outside
			// touches don't close it, so the user leaves through one of its buttons.
			final Dialog dialog = new Dialog(this, R.style.dialog);
            View contentView = getLayoutInflater().inflate(R.layout.i5_pay_dialog, null); 
            dialog.setContentView(contentView); 
            dialog.setCanceledOnTouchOutside(false); 
            ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();     
            cursorParams.width = this.getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(cursorParams);
            dialog.getWindow().setGravity(Gravity.BOTTOM); 
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);  
            dialog.show(); 
            Button balance = (Button) dialog.findViewById(R.id.i5_pay_balance);
            Button online = (Button) dialog.findViewById(R.id.i5_pay_online);
            Button line = (Button) dialog.findViewById(R.id.i5_pay_line);
            Button cancel = (Button) dialog.findViewById(R.id.i5_pay_cancel);
            balance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with a price of 25.5 and a balance of 10.8, the balance truncates
					// to 10 and money becomes "15.5". That amount goes to the top-up screen along
					// with the phone and the "E"-prefixed order number.
					if (mBalance < order.getPrice()) {
						Utils.toastView(I5_ShopGoodsDetailActivity.this, "您余额不足为您跳转至充值页面");
						int balance = (int) mBalance;
						String money = String.valueOf(order.getPrice() - balance);
						Intent intent = new Intent(I5_ShopGoodsDetailActivity.this, B1_TechProjectPayActivity.class);
						intent.putExtra("phone", mUserinfo.mobile_phone);
						intent.putExtra("money", money);
						intent.putExtra("order_sn", "E"+ordersn);
						startActivity(intent);
						dialog.dismiss();
					} else {
						final MyDialog myDialog = new MyDialog(
								I5_ShopGoodsDetailActivity.this, "支付",
								"确认支付", "是", "否");
						myDialog.show();
						// Confirming pays from the balance with paytype 1 and closes both dialogs
						// at once; the result arrives later in orderPay's response handler.
						myDialog.positive.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 余额支付
								orderPay(1);
								myDialog.dismiss();
								dialog.dismiss();
							}
						});
						myDialog.negative.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								dialog.dismiss();
							}
						});
					}
				}
			});
            online.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});	
            line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
            // Closes only the payment choice dialog, leaving the order screen unchanged.
            cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		}
	}

	/**
	 * 删除订单
	 * @param orderid
	 */
	public void deleteorder(int orderid) {
		// Shares the single loading dialog with the other requests; every response path below
		// closes it.
		showDialog();
		try {
			RequestParams params = new RequestParams();			
			params.put("uid", user_id);
			params.put("sid",SESSION.getInstance().sid);
			params.put("order_id", orderid);
			params.put("platform", "android");
			params.put("ver", 16);
			ResquestClient.post("https://app.shop-api.example/api/shoppingorder/delete", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String jsonStr = new String(responseBody);
								JSONObject object = new JSONObject(jsonStr);
								System.out.println(object+"@zz");
								int succeed = object.getInt("succeed");
								// A server error is shown through error_desc; a parse failure only
								// closes the dialog.
								if (succeed ==1) {
									list.clear();
									closeDialog();
									JSONObject subItemObject = object
											.getJSONObject("shoppingorder_info");
									list = new ArrayList<ShopGoods>();
									int id = subItemObject.getInt("id");
									int status = subItemObject.getInt("status");
									// Only a returned status of -2 counts as deleted: the list
									// screen is started, this one finishes and a toast confirms
									// it. Any other status leaves the screen as it is.
									if (status ==-2){
										Intent i1 =new Intent(I5_ShopGoodsDetailActivity.this,I4_ShopGoodsListActivity.class);
										startActivity(i1);
										finish();
										Toast.makeText(I5_ShopGoodsDetailActivity.this,"订单已删除", Toast.LENGTH_LONG).show();
									}

										
								} else {
									String error = object
											.getString("error_desc");
									Utils.toastView(I5_ShopGoodsDetailActivity.this,
											error);
									closeDialog();
								}
							} catch (Exception e) {
								closeDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {							
							closeDialog();
							Toast.makeText(I5_ShopGoodsDetailActivity.this,"网络连接错误", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			closeDialog();
		}
	}
	/**
	 * 取消订单
	 * @param orderid
	 */
	public void cancelorder(int orderid) {
		showDialog();
		try {
			RequestParams params = new RequestParams();			
			// Unlike the info and delete requests, this one sends the uid held by SESSION rather
			// than user_id.
			params.put("uid", SESSION.getInstance().uid);
			params.put("sid",SESSION.getInstance().sid);
			params.put("order_id", orderid);
			params.put("platform", "android");
			params.put("ver", 16);
			ResquestClient.post("https://app.shop-api.example/api/shoppingorder/cancel", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String jsonStr = new String(responseBody);
								JSONObject object = new JSONObject(jsonStr);
								System.out.println(object+"@zz");
								int succeed = object.getInt("succeed");
								if (succeed ==1) {
									list.clear();
									closeDialog();
									JSONObject subItemObject = object
											.getJSONObject("shoppingorder_info");
									list = new ArrayList<ShopGoods>();
									int id = subItemObject.getInt("id");
									int status = subItemObject.getInt("status");
									double price = subItemObject.getDouble("price");
									// This local shadows the field, so ordersn keeps the number
									// set by getorderinfo.
									String ordersn = subItemObject.getString("ordersn");
									double goodsprice = subItemObject.getDouble("goodsprice");
									int dispatchprice = subItemObject.getInt("dispatchprice");
									int goodsnum = subItemObject.getInt("goodsnum");
									String username = subItemObject.getString("username");
									String phone = subItemObject.getString("phone");
									String address = subItemObject.getString("address");
									String create_at = subItemObject.getString("created_at");
									JSONArray subItemArrays = subItemObject
											.getJSONArray("goods");
									int j;
									for (j = 0; j < subItemArrays.length(); j++) {
										JSONObject jsonObject = subItemArrays
												.getJSONObject(j);
										int good_id = jsonObject.getInt("id");
										int total = jsonObject.getInt("total");
										String goodtitle = jsonObject.getString("goodtitle");
										String goodsthumb = jsonObject.getString("goodsthumb");
										int weight = jsonObject.getInt("goodsweight");
										double good_price = jsonObject.getDouble("price");
										int type = jsonObject.getInt("goodstype");
										ShopGoods shopgoods = new ShopGoods(goodtitle, 
																	goodsthumb, 
																	good_id, 
																	good_price, 
																	0, 
																	weight, 
																	total, 
																	0, 
																	type);
										list.add(shopgoods);
									}							
									
									// The rebuilt list, adapter and order replace the previous
									// ones, so the buttons shown afterwards follow the status the
									// server returned.
									mAdapter = new CeshiAdapter(I5_ShopGoodsDetailActivity.this, list);
									mLv.setAdapter(mAdapter);
									Utils.setListViewHeightBaseOnchildren(mLv);
									order = new ShopsGoodOrder(id, price, ordersn, goodsprice, dispatchprice, username, phone, address, list, goodsnum, status, create_at);
									setGoodinfo(order);
									// The success toast comes after setGoodinfo has redrawn the
									// screen with the returned status.
									Toast.makeText(I5_ShopGoodsDetailActivity.this,"取消订单成功", Toast.LENGTH_LONG).show();
								} else {
									String error = object
											.getString("error_desc");
									Utils.toastView(I5_ShopGoodsDetailActivity.this,
											error);
									closeDialog();
								}
							} catch (Exception e) {
								closeDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {							
							closeDialog();
							Toast.makeText(I5_ShopGoodsDetailActivity.this,"网络连接错误", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			closeDialog();
		}
	}
	
	/**
	 * Sends the payment type and the loaded order's price without showing a loading dialog.
	 * Nothing is shown when succeed isn't 1 or when parsing throws; the exception is only printed.
	 */
	private void orderPay(int paytype) {
		RequestParams params = new RequestParams();			
		// Uses the intent's order id field, not order.getId().
		params.put("order_id", orderid);
		// Reads mUserinfo directly, so it relies on a user having been restored in onCreate.
		params.put("uid", mUserinfo.id);
		params.put("sid", SESSION.getInstance().sid);
		params.put("platform", "android");
		params.put("ver", 16);
		params.put("paytype", paytype);
		params.put("price", order.getPrice());
		ResquestClient.post("https://app.shop-api.example/api/shoppingorder/pay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String jsonStr = new String(responseBody);
					JSONObject object = new JSONObject(jsonStr);
					System.out.println(object);
					int succeed = object.getInt("succeed");
					if (succeed == 1) {
						// The pomoteinfo text decides which toast follows a successful payment.
						String message = object.getString("pomoteinfo");
						// A message that is non-empty and not the literal text "null" is shown
						// with the number 5000 as its duration argument. Otherwise a generic
						// "payment successful" toast appears. After the toast, both branches hide
						// the panel and rebuild the order in the same way.
						if (message != "" && !"".equals(message) && message != null && !"null".equals(message)) {
							Toast.makeText(I5_ShopGoodsDetailActivity.this, message, 5000).show();
							rl_order_item_untreated_view.setVisibility(View.GONE);
							JSONObject subItemObject = object
									.getJSONObject("shoppingorder_info");
							list = new ArrayList<ShopGoods>();
							int id = subItemObject.getInt("id");
							int status = subItemObject.getInt("status");
							double price = subItemObject.getDouble("price");
							String ordersn = subItemObject.getString("ordersn");
							double goodsprice = subItemObject.getDouble("goodsprice");
							int dispatchprice = subItemObject.getInt("dispatchprice");
							int goodsnum = subItemObject.getInt("goodsnum");
							String username = subItemObject.getString("username");
							String phone = subItemObject.getString("phone");
							String address = subItemObject.getString("address");
							String create_at = subItemObject.getString("created_at");
							JSONArray subItemArrays = subItemObject
									.getJSONArray("goods");
							int j;
							for (j = 0; j < subItemArrays.length(); j++) {
								JSONObject jsonObject = subItemArrays
										.getJSONObject(j);
								int good_id = jsonObject.getInt("id");
								int total = jsonObject.getInt("total");
								String goodtitle = jsonObject.getString("goodtitle");
								String goodsthumb = jsonObject.getString("goodsthumb");
								int weight = jsonObject.getInt("goodsweight");
								double good_price = jsonObject.getDouble("price");
								int type = jsonObject.getInt("goodstype");
								ShopGoods shopgoods = new ShopGoods(goodtitle, 
															goodsthumb, 
															good_id, 
															good_price, 
															0, 
															weight, 
															total, 
															0, 
															type);
								list.add(shopgoods);
							}							
							// The new adapter replaces the old one, so the rows show the goods
							// list returned by the payment response.
							mAdapter = new CeshiAdapter(I5_ShopGoodsDetailActivity.this, list);
							mLv.setAdapter(mAdapter);
	
							order = new ShopsGoodOrder(
									id, 
									price, 
									ordersn, 
									goodsprice, 
									dispatchprice, 
									username, 
									phone, 
									address, 
									list, 
									goodsnum, 
									status, 
									create_at);
							// Redraws status and buttons from the status returned after payment.
							setGoodinfo(order);
						} else {	
							Utils.toastView(I5_ShopGoodsDetailActivity.this, "支付成功");
							rl_order_item_untreated_view.setVisibility(View.GONE);
							JSONObject subItemObject = object
									.getJSONObject("shoppingorder_info");
							list = new ArrayList<ShopGoods>();
							int id = subItemObject.getInt("id");
							int status = subItemObject.getInt("status");
							double price = subItemObject.getDouble("price");
							String ordersn = subItemObject.getString("ordersn");
							double goodsprice = subItemObject.getDouble("goodsprice");
							int dispatchprice = subItemObject.getInt("dispatchprice");
							int goodsnum = subItemObject.getInt("goodsnum");
							String username = subItemObject.getString("username");
							String phone = subItemObject.getString("phone");
							String address = subItemObject.getString("address");
							String create_at = subItemObject.getString("created_at");
							JSONArray subItemArrays = subItemObject
									.getJSONArray("goods");
							int j;
							for (j = 0; j < subItemArrays.length(); j++) {
								JSONObject jsonObject = subItemArrays
										.getJSONObject(j);
								int good_id = jsonObject.getInt("id");
								int total = jsonObject.getInt("total");
								String goodtitle = jsonObject.getString("goodtitle");
								String goodsthumb = jsonObject.getString("goodsthumb");
								int weight = jsonObject.getInt("goodsweight");
								double good_price = jsonObject.getDouble("price");
								int type = jsonObject.getInt("goodstype");
								ShopGoods shopgoods = new ShopGoods(goodtitle, 
															goodsthumb, 
															good_id, 
															good_price, 
															0, 
															weight, 
															total, 
															0, 
															type);
								list.add(shopgoods);
							}							
							mAdapter = new CeshiAdapter(I5_ShopGoodsDetailActivity.this, list);
							mLv.setAdapter(mAdapter);

							order = new ShopsGoodOrder(
									id, 
									price, 
									ordersn, 
									goodsprice, 
									dispatchprice, 
									username, 
									phone, 
									address, 
									list, 
									goodsnum, 
									status, 
									create_at);
							// Same redraw as the other branch; only the toast text differs.
							setGoodinfo(order);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.toastView(I5_ShopGoodsDetailActivity.this, "网络连接错误");
			}
		});
	}
	/**
	 * EventBus hands every posted event to this method, and it is cast to Message. For what 14,
	 * the status text is set to "awaiting shipment" and the panel is hidden; other what values
	 * change nothing.
	 */
	public void onEvent(Object event) {
		Message msg = (Message) event;
		switch (msg.what) {
		case 14:
			mOrderStatus.setText("待发货");
			rl_order_item_untreated_view.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so EventBus stops delivering events to this finished activity.
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance each time the screen returns, for example after the top-up screen
		// closes, so the next balance-payment check uses the new amount.
		mUserModel.getBalance();
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Balance responses are recognised by their URL suffix; an empty balance string keeps the
		// previous mBalance, which starts at 0.
		if (url.endsWith("/user/balance")) {
			if (mUserModel.balance.length() > 0)
				mBalance = Double.parseDouble(mUserModel.balance);
		}
	}
}
