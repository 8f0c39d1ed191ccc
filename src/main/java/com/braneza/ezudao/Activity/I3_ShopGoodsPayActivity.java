/*
 * Builds and submits a shop order from the ShopGoods list passed in the starting Intent. init
 * totals quantity, goods price and weight, then fetches the delivery options. If any item has type
 * 1, it also requests the user profile, whose callback fills in the default address; otherwise the
 * address and delivery rows are hidden. Confirming an option in the bottom delivery dialog
 * computes a weight-based fee and adds it to the goods total. Submitting checks address and
 * delivery for type-1 orders, posts the order with its item list, and on success may clear the
 * cart before opening the order detail screen.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Adapter.CeshiAdapter;
import com.braneza.ezudao.Adapter.ShoppingDispatchAdapter;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.bean.Address;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.bean.ShoppingDispatch;
import com.braneza.ezudao.material.widget.BaseAnimatorSet;
import com.braneza.ezudao.material.widget.BounceTopEnter;
import com.braneza.ezudao.material.widget.NormalDialog;
import com.braneza.ezudao.material.widget.OnBtnClickL;
import com.braneza.ezudao.material.widget.SlideBottomExit;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BusinessResponse so UserModel can deliver the profile reply to OnMessageResponse.
 */
public class I3_ShopGoodsPayActivity extends Activity implements BusinessResponse {
	private TextView mSubmit;
	private ListView i3_lv;
	private LinearLayout layout_address_tips;
	private LinearLayout mAdress;
	private TextView mAdressUserName;
	private TextView mAdressUserPhone;
	private TextView mAdressStreet;

	private List<ShopGoods> mList;
	/**
	 * The row highlighted in the open delivery dialog; it becomes mDisReally only when confirm is
	 * pressed, so cancelling the dialog leaves the applied option unchanged.
	 */
	ShoppingDispatch dis; // 实体商品当前选中的配送方式
	/**
	 * Set only by the dialog's confirm button; submitorder reads its id for type-1 orders, which
	 * getGoodsInfo lets through only after the delivery label has left its placeholder text.
	 */
	ShoppingDispatch mDisReally = null;// 最终选择的实体店配送方式
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private String userStr;


	private UserModel mUserModel;
	private USER mUserinfo;

	private TextView mTotalPriceBottom;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private CeshiAdapter mGoodsAdapter;
	private TextView mhejiNumber;
	private TextView mhejiPrice;

	/**
	 * Records the last clicked row in the delivery dialog.
	 */
	private int positions;
	/**
	 * Total quantity over all lines, accumulated in init.
	 */
	private int number;

	/**
	 * Goods-only sum of price times quantity; delivery is never added here, so it can be reused
	 * when the fee changes.
	 */
	private double mTprice;
	private EditText mRemark;
	private TextView mDistpachPrice;

	// 总重量
	int totalweight;
	// 订单应付总金额
	private double mTotalPrice;
	/**
	 * Written by dispatchPrice; stays 0 until an option is confirmed, and is sent as dispatchprice
	 * for type-1 orders.
	 */
	int mDispatchprice; // 实体店配送费用
	private EditText mTechianMobile;
	private USER user;
	private ImageView mBack;
	ListView lv;
	ShoppingDispatchAdapter mAdapter;
	public static final String GOODSINFO = "goods_info";
	public static final String GOODSNUMBER = "goods_number";
	private List<ShoppingDispatch> mShopList = new ArrayList<ShoppingDispatch>();
	private BaseAnimatorSet mBasIn;
	private BaseAnimatorSet mBasOut;
	private TextView mDistpachNameandPrice;
	private String mDisName = null;
	/**
	 * Maps row position to its checked flag and is shared by reference with
	 * ShoppingDispatchAdapter; a click clears it and stores one true entry, so at most one row is
	 * marked.
	 */
	public Map<Integer,Boolean> isCheckMap = new HashMap<Integer,Boolean>();
	private LinearLayout mDisptch;
	private ShopGoods goodsinfo;
	private Address addressinfo;
	/**
	 * Defaults to 0 when the extra is absent; submitorder checks it after a successful order to
	 * decide on cart deletion.
	 */
	private int is_shopcart; // 10 表示从购物车进入
	/**
	 * Set in init when any line has type 1; it chooses goodstype 1 or 2 on submit and decides
	 * whether the profile is loaded.
	 */
	private boolean is_hasEntity = false; // 判断是否有实体店商品
	/**
	 * Restores the logged-in user from the user JSON in the user_info preferences before init
	 * runs; if that string is absent, mUserinfo stays null, and it is read later for the cart
	 * deletion request. The listener is registered before init because init may call getUserinfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i3_shop_goods_pay_activity);
		mShared = getSharedPreferences("user_info", 0);
		mEditor = mShared.edit();
		userStr = mShared.getString("user", null);
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);	
		if (userStr != null && userStr.length() > 0) {
			mUserinfo = new USER();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(userStr);
				this.mUserinfo.fromJson(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		init();
	}

	// 提示缓冲对话框
	private Dialog dialog;

	/**
	 * Creates and shows the loading dialog only when none is open, so repeated submits do not
	 * stack dialogs; closeDialog resets the field so the next submit can show one again.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(this, "提交订单中..");
			dialog.show();
		}
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Must run once: number, mTprice and totalweight start at zero and are accumulated here, so a
	 * second call would double them.
	 */
	public void init() {
		i3_lv = (ListView) findViewById(R.id.i3_lv);
		mTechianMobile = (EditText) findViewById(R.id.edit_jishi_mobile);

		is_shopcart = getIntent().getIntExtra("shopcart_tag", 0);
		// Precondition: the starting Intent must carry a ShopGoods list under GOODSINFO, because
		// the loop below dereferences it.
		mList = (List<ShopGoods>) getIntent().getSerializableExtra(
				GOODSINFO);
		mGoodsAdapter = new CeshiAdapter(I3_ShopGoodsPayActivity.this, mList);
		i3_lv.setAdapter(mGoodsAdapter);
		layout_address_tips = (LinearLayout) findViewById(R.id.layout_address_tips);
		mDisptch = (LinearLayout) findViewById(R.id.layout_dipatch_i3);
		// Called after setAdapter so the height is measured from the actual rows.
		Utils.setListViewHeightBaseOnchildren(i3_lv);

		// For two lines, price 12.5 × 2 with weight 300 and price 8 × 1 with weight 200, this
		// gives number 3, mTprice 33.0 and totalweight 800.
		for (int i = 0; i < mList.size(); i++) {
			number += mList.get(i).getNumber();
			mTprice += (mList.get(i).getGoodsprice() * mList.get(i).getNumber());

			totalweight += (mList.get(i).getNumber() * mList.get(i).getWeight());

			if(mList.get(i).getType() == 1){
				is_hasEntity = true;
			}
		}
		mBasIn = new BounceTopEnter();
		mBasOut = new SlideBottomExit();
		// 商品总价
		mTotalPrice = mTprice;
		mBack = (ImageView) findViewById(R.id.i3_top_view_back_toshop);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println(number + "@number");
		System.out.println(mTprice + "@mTprice");
		System.out.println(totalweight + "@totalweight");

		// The address prompt and the address row open the same picker; it answers with result code
		// 60, which onActivityResult checks.
		layout_address_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(I3_ShopGoodsPayActivity.this,
						E4_LocationManagerActivity2.class);
				i.putExtra("locationmanger", 11);
				startActivityForResult(i, 60);
			}
		});
		mDisptch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDisptachswindow();
			}
		});

		mTotalPriceBottom = (TextView) findViewById(R.id.txt_heji_price_shop_good_bottom);
		mAdressUserName = (TextView) findViewById(R.id.i3_address_user_name);
		mAdressUserPhone = (TextView) findViewById(R.id.i3_address_user_phone);
		mDistpachNameandPrice = (TextView)findViewById(R.id.distpach_name_and_price);
		mAdressStreet = (TextView) findViewById(R.id.i3_adress_street);
		mRemark = (EditText) findViewById(R.id.edit_remark_shop_good);
		mDistpachPrice = (TextView) findViewById(R.id.distpach_price);
		mhejiNumber = (TextView) findViewById(R.id.txt_heji_number_good_pay);
		mhejiNumber.setText("共" + number + "件商品");
		mhejiPrice = (TextView) findViewById(R.id.txt_heji_price_shop_good);
		mhejiPrice.setText(mTprice + "");
		mTotalPriceBottom.setText("￥" + mTprice);
		mSubmit = (TextView) findViewById(R.id.shop_goods_submit);
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGoodsInfo();
			}
		});

		mAdress = (LinearLayout) findViewById(R.id.layout_address_select);
		mAdress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(I3_ShopGoodsPayActivity.this,
						E4_LocationManagerActivity2.class);
				i.putExtra("locationmanger", 11);
				startActivityForResult(i, 60);
			}
		});
		// The delivery list is fetched for every order, even when the delivery row is hidden
		// below.
		getDispatch();
		// Only orders with type-1 goods need an address, so only they load the profile, whose
		// callback fills in the default address.
		if (is_hasEntity) {
			mUserModel.getUserinfo();
			mDisptch.setVisibility(View.VISIBLE);
		} else {
			mAdress.setVisibility(View.GONE);
			layout_address_tips.setVisibility(View.GONE);
			mDisptch.setVisibility(View.GONE);
		}

	}

	/**
	 * Tests resultCode 60 rather than requestCode. The chosen Address replaces whatever the
	 * profile callback displayed; submitorder later reads the text views, not addressinfo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && 60 == resultCode) {
			layout_address_tips.setVisibility(View.GONE);
			mAdress.setVisibility(View.VISIBLE);
			addressinfo = (Address) data.getSerializableExtra("addressData");
			mAdressUserName.setText(addressinfo.getUserName());
			mAdressUserPhone.setText(addressinfo.getUserPhone() + "");
			mAdressStreet.setText(addressinfo.getAddress());
		}
	}



	/**
	 * Validation reads the UI: an empty name view means no address, and the placeholder label
	 * means no confirmed delivery option; both checks must pass before a type-1 submit.
	 */
	private void getGoodsInfo() {
		if (is_hasEntity) {
			if (mAdressUserName.getText().toString().equals("")) {
				Utils.toastView(I3_ShopGoodsPayActivity.this, "亲，请先填写你的联系地址");
			} else {
				if(mDistpachNameandPrice.getText().toString().equals("请选择配送方式")){
					Utils.toastView(I3_ShopGoodsPayActivity.this, "亲，请先选择配送方式");
				}else{
					submitorder(1);
				}
			}
		} else {
			submitorder(2);
		}

	}

	/**
	 * goodstype 1 adds recipient and delivery fields taken from the text views and mDisReally.
	 * price carries goods plus delivery, while goodsprice carries goods alone; for example,
	 * mTprice 33.0 with a fee of 20 sends price 53.0 and goodsprice 33.0.
	 */
	public void submitorder(int goodstype) {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", SESSION.getInstance().uid);
		params.put("sid", SESSION.getInstance().sid);
		params.put("price", mTotalPrice);
		params.put("sendtype", 1);
		params.put("goodstype", goodstype);// goodstype 是1表示实体店，2表示虚拟店
		params.put("remark", mRemark.getText().toString());
		params.put("platform", "android");
		params.put("ver", 16);
		if (goodstype == 1) {
			params.put("username", mAdressUserName.getText().toString());
			params.put("phone", mAdressUserPhone.getText().toString());
			params.put("address", mAdressStreet.getText().toString());
			params.put("dispatch", mDisReally.getId());
			params.put("dispatchprice", mDispatchprice);
		}
		params.put("goodsprice", mTprice);
		params.put("referee", mTechianMobile.getText().toString());
		try {
			// Each line is sent as goodsid plus total, its quantity; a JSON error is only logged,
			// and the request is then posted without goodslist.
			JSONArray array = new JSONArray();
			for (int i = 0; i < mList.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("goodsid", mList.get(i).getGoodsid());
				object.put("total", mList.get(i).getNumber());
				array.put(object);
			}
			params.put("goodslist", array);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ResquestClient.post("https://app.shop-api.example/api/shoppingorder/create",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// closeDialog runs before the succeed branch, so both outcomes hide the
						// loading dialog; any parse error, including a missing succeed or order
						// info, also closes it and shows the busy toast.
						try {
							String jsonStr = new String(responseBody);
							JSONObject object = new JSONObject(jsonStr);
							System.out.println(object.toString() + "");
							int succeed = object.getInt("succeed");
							closeDialog();
							if (succeed == 1) {
								// The cart cleanup is posted on its own, and its outcome does not
								// hold back navigation to the order detail screen.
								if(is_shopcart == 10){
									JSONObject object3 = new JSONObject();
									try {
										object3.put("user_id", mUserinfo.id);
										object3.put("publish", 1);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									RequestParams params2 = new RequestParams();
									params2.put("json",object3);
									delShopCart(params2);
							    }
								
								 
								
								// The new order's id is passed as order_id, and finish removes
								// this form from the back stack.
								JSONObject goodsobject = object.getJSONObject("shoppingorder_info");
								int id = goodsobject.getInt("id");
								Intent i = new Intent(I3_ShopGoodsPayActivity.this, I5_ShopGoodsDetailActivity.class);
								i.putExtra("order_id", id);
								startActivity(i);
								finish();
								
								Toast.makeText(I3_ShopGoodsPayActivity.this, "提交成功", 2000).show();
							} else {
								Utils.toastView(I3_ShopGoodsPayActivity.this,
										"系统繁忙");
							}
						} catch (Exception e) {
							e.printStackTrace();
							closeDialog();
							Utils.toastView(I3_ShopGoodsPayActivity.this,
									"系统繁忙");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						closeDialog();
						Utils.toastView(I3_ShopGoodsPayActivity.this, "网络连接错误");

					}

				});
	}
	/**
	 * Posts the deletion with a json param holding user_id and publish; the reply is only parsed
	 * and logged, and only a network failure reaches the user, as a toast.
	 */
	private void delShopCart(RequestParams params) {
		System.out.println(params + "@del");
		ResquestClient.post("http://app.shop-api.example/api/shoppingcart/deletes",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						try {
							String jsonStr = new String(responseBody);
							System.out.println(jsonStr + "");
							JSONObject object = new JSONObject(jsonStr);
							System.out.println(object.toString() + "");
							object.getInt("succeed");
						} catch (Exception e) {
							e.printStackTrace();
						}
						

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Utils.toastView(I3_ShopGoodsPayActivity.this, "网络连接错误");

					}

				});
	}
	
	/**
	 * Up to fistw the fee is fistp; beyond it, each started block of secw adds secp, using ceiling
	 * division. Example: fistp 10, secp 5, fistw 1000, secw 500 and totalweight 1800 give (800 +
	 * 499) / 500 = 2 blocks, so the fee is 10 + 2 × 5 = 20. secw must be nonzero once the weight
	 * exceeds fistw.
	 */
	public void dispatchPrice(int fistp, int secp, int fistw, int secw) {

		if (totalweight <= fistw) {
			mDispatchprice = fistp;
		} else {
			int twoprice = (totalweight - fistw + secw - 1) / secw; // each started step is charged
			mDispatchprice = (int) (fistp + (twoprice * secp));
		}
	}

	/**
	 * Appends each returned option to mShopList, which the delivery dialog reads, so opening the
	 * dialog before the reply arrives shows an empty or partial list. A reply without succeed 1,
	 * or a network failure, shows conn_error; exceptions while parsing are caught with no message.
	 */
	public void getDispatch() {
		ResquestClient.get("http://app.shop-api.example/api/shoppingdispatch/list",
				null, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String jsonStr = new String(responseBody);
							JSONObject object = new JSONObject(jsonStr);
							System.out.println(object.toString());
							int succeed = object.getInt("succeed");
							if (succeed == 1) {
								JSONArray subItemArray = object
										.getJSONArray("shoppingdispatch");
								for (int i = 0; i < subItemArray.length(); i++) {
									JSONObject subItemObject = subItemArray
											.getJSONObject(i);
									int id = subItemObject.getInt("id");
									String name = subItemObject
											.getString("dispatchname");
									int firstprice = subItemObject
											.getInt("firstprice");
									int secondprice = subItemObject
											.getInt("secondprice");
									int firstweight = subItemObject
											.getInt("firstweight");
									int secondweight = subItemObject
											.getInt("secondweight");

									ShoppingDispatch dispatch = new ShoppingDispatch(
											name, firstprice, secondprice,
											firstweight, secondweight, id);

									mShopList.add(dispatch);

								}
									
							} else {
								Utils.toastView(I3_ShopGoodsPayActivity.this,
										"系统繁忙");
								conn_error();
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						conn_error();

					}

				});
		
		

	}

	/**
	 * Shows a single-button dialog whose button closes this screen; the local dialog is separate
	 * from the loading-dialog field.
	 */
	public void conn_error() {
		final NormalDialog dialog = new NormalDialog(this);

		dialog.content("你的网络不太好哦~").btnNum(1).btnText("重新试试").showAnim(mBasIn)
				.dismissAnim(mBasOut).show();
		dialog.setOnBtnClickL(new OnBtnClickL() {

			@Override
			public void onBtnClick() {

				finish();

			}
		});
	}

	
	/**
	 * Builds a new full-width bottom dialog on each open; its local dialog is separate from the
	 * loading-dialog field, and the later setCanceledOnTouchOutside(true) overrides the earlier
	 * false.
	 */
	private void showDisptachswindow() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = getLayoutInflater().inflate(R.layout.i3_diapatch_popwindow, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();
		cursorParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(cursorParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		dialog.show();
		
		TextView mCancel = (TextView) contentView.findViewById(R.id.dispatch_cancel);
		TextView mQueding = (TextView) contentView.findViewById(R.id.dispatch_queding);
		lv = (ListView) contentView.findViewById(R.id.lv_diptach);
		lv.setDividerHeight(0);

		// With the placeholder label no option is confirmed, so every row is unchecked; otherwise
		// the row whose name equals the label is checked and selected again. If names repeat, the
		// last match wins, because the map is cleared on each match.
		if(mDistpachNameandPrice.getText().toString().equals("请选择配送方式")){
			for (int i = 0; i < mShopList.size(); i++) {
				isCheckMap.put(i, false);
			}
		}else{
			for (int j = 0; j < mShopList.size(); j++) {
				if(mDistpachNameandPrice.getText().toString().equals(mShopList.get(j).getDispatchname())){
					// 恢复上次选中的配送方式
					isCheckMap.clear();
					isCheckMap.put(j, true);
					dis = mShopList.get(j);
					mDisName = dis.getDispatchname();
				}
			}
		}

		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The adapter gets the same map instance, so the clear and put in the click handler change
		// what it draws after notifyDataSetChanged.
		mAdapter = new ShoppingDispatchAdapter(this, mShopList,isCheckMap);

		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positions = position;
				isCheckMap.clear();
				isCheckMap.put(position, true);
				mAdapter.notifyDataSetChanged();
				dis = mShopList.get(position);
				mDisName = dis.getDispatchname();
			}
		});
		
		// Confirm applies the highlighted option: the fee is recomputed from totalweight and the
		// total is rebuilt from mTprice, so switching options replaces the earlier fee rather than
		// adding to it.
		mQueding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null means no row was clicked and no earlier selection was restored.
				if (mDisName == null) {
					Utils.toastView(I3_ShopGoodsPayActivity.this, "请先选择配送方式");
				} else {
					mDisReally = dis;
					// 这里去设置配送费用
					dispatchPrice(mDisReally.getFirstprice(),
							mDisReally.getSecondprice(),
							mDisReally.getFirstweight(),
							mDisReally.getSecondweight());
					mDistpachNameandPrice.setText(mDisName);
					mDistpachPrice.setText(" ￥"+ mDispatchprice);
					// 总价等于购物车内商品的总价加上配送费用
					mTotalPrice = mTprice + mDispatchprice;

					mhejiPrice.setText(mTotalPrice + "");
					mTotalPriceBottom.setText("￥"+ mTotalPrice);
					dialog.dismiss();
				}	
			}
		});

	}
	
	/**
	 * Handles UserModel replies, acting only on the profile URL; a null default-address username
	 * shows the prompt row so the user can pick an address in the picker.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/user/profile")) {
			this.user = this.mUserModel.user;
			if (user.defaultaddress.username == null) {
				mAdress.setVisibility(View.GONE);
				layout_address_tips.setVisibility(View.VISIBLE);

			} else {
				mAdress.setVisibility(View.VISIBLE);
				layout_address_tips.setVisibility(View.GONE);
				mAdressUserName.setText(user.defaultaddress.username);
				mAdressUserPhone.setText(user.defaultaddress.mobile + "");
				mAdressStreet.setText(user.defaultaddress.address);
			}

		}
	}


}
