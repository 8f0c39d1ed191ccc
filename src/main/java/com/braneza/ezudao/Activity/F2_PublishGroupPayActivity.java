/*
 * Shows one group order's details and lets the user pay for it, pick a coupon, cancel it or ask
 * for a refund. onCreate asks UserModel for the balance and posts the order id to the tuan/info
 * endpoint. That response fills the screen, sets payStatus, cancelStatus and total_price, and
 * starts the coupon-list request. Those fields, with the coupon id and price from the coupon
 * picker, decide what the pay and cancel buttons do. Balance payment posts to tuan/pay directly.
 * WeChat payment goes through OrderModel and OnMessageResponse, and Alipay through
 * AlixPayActivity. An EventBus message whose what is 14 reloads the order.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 余额支付、微信支付、支付宝支付
 */
public class F2_PublishGroupPayActivity extends BaseActivity implements BusinessResponse, OnClickListener, OnCheckedChangeListener,SwichLayoutInterFace{

	/**
	 * Intent extra key for the group order id; if the extra is missing, getIntExtra leaves
	 * group_id at 0 and that id is sent to the server.
	 */
	public static final String GROUP_ID = "GROUPPAY";
	/**
	 * Request code for AlixPayActivity; the coupon picker uses request code 1, and
	 * onActivityResult tells the two apart by these codes.
	 */
	private static final int REQUEST_ALIPAY = 2;
	private int group_id;// 团单id
	private IWXAPI mWeixinAPI = null;

	private TextView g_d_name; // 联系人
	private TextView g_d_phone; // 联系电话
	private TextView g_d_address; // 地址
	private TextView top_titile;
	private ImageView top_back;

	private TextView g_d_reserved_unit; // 预约单位
	private TextView tuan_pay_status; // 支付状态
	private ImageView g_d_project_src; // 项目图片
	private TextView g_d_project_name; // 项目名称
	private TextView g_d_project_price; // 项目单价
	private TextView g_d_project_total_num; // 项目总数量
	private TextView g_d_project_total_time; // 项目总时间
	private TextView g_d_project_total_price; // 项目总价
	private TextView g_d_project_appoint_time; // 项目预约时间
	private TextView g_d_project_yuee_price;// 余额支付
	private CheckBox g_d_cb_discount;//选中优惠券
	private ImageView g_d_iv_discount;//使用优惠券，则显示
	private TextView g_d_tv_discount;//优惠券具体信息
	private TextView tv_g_d_order_sn;//订单编号
	private TextView g_d_project_shiji_price;//实际支付价格
	private TextView g_d_project_traffic_price;//交通费
	private RelativeLayout g_d_project_rl_price;//如果是未支付 这一块将会显示
	private Button btn_g_d_project_cancel;//取消订单 / 申请退款按钮
	private RelativeLayout g_d_project_rl_coupon;//优惠券消息，点击则现实所有优惠券，供选择
	private ImageLoader mImageLoader = ImageLoader.getInstance();// 图像加载器

	private Button btn_g_d_project_pay; // 支付按钮
	private RadioGroup rg_pay_select;// 支付方式选择
	private RadioButton rb_yue_pay; // 余额支付
	private RadioButton rb_weixin_pay; // 微信支付
	private RadioButton rb_zhifubao_pay; // 支付宝支付
	private LinearLayout layout_pay_view_select; // 支付方式布局
	private LinearLayout layout_pay_group;//是否显示支付布局

	private String phone; //用户的手机号
	private int uid;
	private String orderSn;//订单编号
	private int priceMin;
	private int project_price; //项目的单价
	/**
	 * String form of the integer trafficprice from the order response; it is only displayed.
	 */
	private String traffic;
	private int promoteId;//优惠券的ID
	private String title; //优惠券名字
	/**
	 * Coupon face value in whole currency units, 0 until the coupon picker returns. It is
	 * subtracted from the order total in showPay, in the WeChat and Alipay branches and in
	 * onActivityResult.
	 */
	private int price;//选择优惠券的价格(以后扣减)
	private int payStatus;//判断是否支付。如果支付完成，则不显示任何点击事件
	/**
	 * Server "status" field: 0 is treated as active and -2 as cancelled by the branches in
	 * getOrderGroupinfo.
	 */
	private int cancelStatus;//判断是否取消订单，如果订单取消，则不显示支付以及支付优惠券的点击事件
	/**
	 * Copied from the shared-preferences key "rs", which orderRefund sets to 1. That key is a
	 * single value, not stored per order id.
	 */
	private int refundStatus;//本地记录的退款申请状态

	private String reserved_unit; //项目的单位
	private String reserved_numerical; // 项目时间
	
	private int reserved_time;
	
	private String total_price; // 总价
	private int total_num;// 团单的数量

	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	
	private UserModel mUserModel;
	/**
	 * Parsed from UserModel.balance in OnMessageResponse; it stays 0 until the balance response
	 * arrives.
	 */
	private double  mBalance;//余额
	/**
	 * Amount the balance falls short of the order total, computed only in getOrderGroupinfo. It
	 * stays 0 when the balance covers the total, and it is the recharge amount passed on when
	 * balance payment fails.
	 */
	private double  yue;
	private OrderModel mOrderModel;

	/**
	 * 1 = balance, 2 = WeChat, 3 = Alipay, set by onCheckedChanged. onClick also handles 0 by
	 * asking the user to choose a method.
	 */
	private int PAY_TAG = 1;// 判断哪种支付
	/**
	 * currentused values collected by getCouponList. Each call appends and nothing clears the
	 * list, so a value from an earlier call still counts.
	 */
	private List<Integer> listCurrentused = new ArrayList<Integer>();
	/**
	 * True once any listed coupon has currentused == 1, and also set by the WeChat and Alipay
	 * no-coupon branches. When true and no coupon is checked, the balance path offers the coupon
	 * picker before paying.
	 */
	private boolean flag;

	/**
	 * Progress dialog shared by the order fetch and balance payment; each use replaces it with a
	 * new instance.
	 */
	MyProgressDialog dialog;

	
	
	/**
	 * Preferences are opened before getOrderGroupinfo because its response reads "rs". init runs
	 * before the balance request and setListener because the response handlers and listeners use
	 * the views it looks up.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.g1_pay_activity );
		// 团单ID
		Intent intent = getIntent();
		group_id = intent.getIntExtra( GROUP_ID , 0 );		
		
		mShared = getSharedPreferences("user_info", 0);
		mEditor = mShared.edit();

		// Registers the app with the WeChat SDK so the PayReq sent later in OnMessageResponse can
		// be handled by the WeChat client.
		if(mWeixinAPI == null)
		{
			mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
			mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
		}
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
		mOrderModel = new OrderModel(this);
		mOrderModel.addResponseListener(this);

		init();
		// The balance arrives asynchronously in OnMessageResponse. If the order response comes
		// first, yue is computed with mBalance still 0 and so equals the full total.
		mUserModel.getBalance();
		getOrderGroupinfo( group_id );
		setListener();

		// Subscribes onEvent; onDestroy unregisters, so events stop when the screen closes.
		EventBus.getDefault().register(this);
	}

	// 初始化
	public void init() {
		// 商户信息
		g_d_name = (TextView) findViewById( R.id.g_d_name );
		g_d_phone = (TextView) findViewById( R.id.g_d_phone );
		g_d_address = (TextView) findViewById( R.id.g_d_address );
		top_titile = (TextView) findViewById(R.id.top_view_title);
		top_titile.setText("团约详情");
		// Only the title's entrance animation; it has no effect on data.
		new SwitchAnimationUtil().startAnimation(top_titile, SwitchAnimationUtil.AnimationType.SCALE);
		top_back = (ImageView) findViewById(R.id.top_view_back);
		// The top back arrow closes the screen, as the hardware back key does in onKeyDown.
		top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		g_d_reserved_unit = (TextView) findViewById( R.id.g_d_reserved_unit );

		tuan_pay_status = (TextView) findViewById( R.id.tuan_pay_status );

		// 项目信息
		g_d_project_src = (ImageView) findViewById( R.id.g_d_project_src );
		g_d_project_name = (TextView) findViewById( R.id.g_d_project_name );
		g_d_project_price = (TextView) findViewById( R.id.g_d_project_price );
		g_d_project_total_num = (TextView) findViewById( R.id.g_d_project_total_num );
		g_d_project_total_time = (TextView) findViewById( R.id.g_d_project_total_time );
		g_d_project_total_price = (TextView) findViewById( R.id.g_d_project_total_price );
		g_d_project_shiji_price = (TextView) findViewById(R.id.g_d_project_shiji_price);
		g_d_project_appoint_time = (TextView) findViewById( R.id.g_d_project_appoint_time );
		layout_pay_view_select = (LinearLayout) findViewById( R.id.layout_pay_view_select );
		layout_pay_group = (LinearLayout) findViewById(R.id.layout_pay_group);
		g_d_project_rl_price = (RelativeLayout) findViewById(R.id.g_d_project_rl_price);

		// 支付
		btn_g_d_project_pay = (Button) findViewById( R.id.btn_g_d_project_pay );
		rg_pay_select = (RadioGroup) findViewById( R.id.rg_pay_select );
		rb_yue_pay = (RadioButton) findViewById( R.id.rb_yue_pay );
		// Set directly because the radio-group listener is only attached later in setListener, so
		// setChecked here cannot update PAY_TAG.
		PAY_TAG = 1;
		rb_yue_pay.setChecked( true );
		rb_weixin_pay = (RadioButton) findViewById( R.id.rb_weixin_pay );
		rb_zhifubao_pay = (RadioButton) findViewById( R.id.rb_zhifubao_pay );
		tv_g_d_order_sn = (TextView) findViewById(R.id.tv_g_d_order_sn);
		g_d_project_traffic_price = (TextView) findViewById(R.id.g_d_project_traffic_price);
		
		btn_g_d_project_cancel = (Button) findViewById(R.id.btn_g_d_project_cancel);
		g_d_project_rl_coupon = (RelativeLayout) findViewById(R.id.g_d_project_rl_coupon);
		g_d_cb_discount = (CheckBox) findViewById(R.id.g_d_cb_discount);
		g_d_iv_discount = (ImageView) findViewById(R.id.g_d_iv_discount);
		g_d_tv_discount = (TextView) findViewById(R.id.g_d_tv_discount);

	}

	/**
	 * The activity itself handles clicks on the pay button, cancel button and coupon row; radio
	 * changes go to onCheckedChanged.
	 */
	private void setListener() {
		btn_g_d_project_pay.setOnClickListener( this );
		rg_pay_select.setOnCheckedChangeListener( this );
		btn_g_d_project_cancel.setOnClickListener(this);
		g_d_project_rl_coupon.setOnClickListener(this);

	}

	// 查看订单详情
	public void getOrderGroupinfo( int group_pay_id ) {
		// Does nothing, and shows nothing, when the network check fails. The progress dialog
		// created here is dismissed by both callbacks.
		if ( Utils.networkStatusOK( this ) ) {
			dialog = new MyProgressDialog(F2_PublishGroupPayActivity.this);
			RequestParams params = new RequestParams();
			params.put( "id" , group_pay_id );
			ResquestClient.post( "https://api.service.example/api/tuan/info" ,params ,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess( int arg0 , Header[] arg1 , byte[] arg2 ) {
					try {
						// The whole body is parsed as JSON here, unlike the pay responses, which
						// first cut the text down to the outermost braces.
						String jsonStr = new String( arg2 );
						JSONObject object = new JSONObject( jsonStr );
						System.out.println( object );
						int succeed = object.getInt( "succeed" );
						if ( succeed == 1 ) {
							dialog.dismiss();
							JSONObject json = object.getJSONObject( "tuan" );
							// 订单号
							uid = json.getInt("user_id");
							phone = json.getString( "contact_phone" );
							g_d_phone.setText( phone );
							String name = json.getString( "contact_name" );
							g_d_name.setText( name );
							orderSn = json.getString("order_sn");
							tv_g_d_order_sn.setText(orderSn);
							// uid is assigned just before this call because getCouponList sends it
							// as user_id; moving this call above that assignment would send the
							// previous or default uid.
							getCouponList("abled", orderSn);
							
							payStatus = json.getInt("pay_status");
							cancelStatus = json.getInt("status");
							System.out.println(cancelStatus);
							refundStatus = mShared.getInt("rs", 0);
							// Status table: unpaid and active shows the pay UI. Not paid and
							// cancelled hides it. Paid and active hides the pay button and price
							// row. Paid and cancelled with no local refund record relabels the
							// cancel button as a refund prompt. Paid and cancelled with a refund
							// record hides the whole pay group. Any other combination leaves the
							// layout as it is.
							if ((payStatus == 0) && (cancelStatus == 0)) {
								tuan_pay_status.setText("未支付");
								layout_pay_view_select.setVisibility(View.VISIBLE);
								layout_pay_group.setVisibility(View.VISIBLE);
							} else if ((payStatus != 1) && (cancelStatus == -2)) {
								tuan_pay_status.setText("订单已取消");
								layout_pay_view_select.setVisibility(View.GONE);
								layout_pay_group.setVisibility(View.GONE);
							} else if ((payStatus == 1) && (cancelStatus == 0)) {
								tuan_pay_status.setText("已支付");
								layout_pay_view_select.setVisibility(View.GONE);
								g_d_project_rl_price.setVisibility(View.GONE);
								layout_pay_group.setVisibility(View.VISIBLE);
								btn_g_d_project_pay.setVisibility(View.GONE);
							} else if ((payStatus == 1) && (cancelStatus == -2) && (refundStatus < 1)) {
								tuan_pay_status.setText("订单已取消");
								layout_pay_view_select.setVisibility(View.GONE);
								g_d_project_rl_price.setVisibility(View.GONE);
								layout_pay_group.setVisibility(View.VISIBLE);
								btn_g_d_project_pay.setVisibility(View.GONE);
								// This label is what onClick checks to send the cancel button to
								// the refund dialog instead of cancelTuan.
								btn_g_d_project_cancel.setText("订单已取消，可申请退款");
							} else if ((payStatus == 1) && (cancelStatus == -2) && (refundStatus > 0)) {
								tuan_pay_status.setText("订单已取消");
								layout_pay_view_select.setVisibility(View.GONE);
								g_d_project_rl_price.setVisibility(View.GONE);
								layout_pay_group.setVisibility(View.GONE);
							}
							
							//预约时间
							reserved_numerical = json.getString("reserved_numerical");
							g_d_project_total_time.setText(reserved_numerical);
							// 地址
							String address = json.getString( "address" );
							g_d_address.setText( address );
							// 预约单位
							reserved_unit = json.getString( "reserved_unit" );

							g_d_reserved_unit.setText( reserved_unit );
							total_num = json.getInt( "technician_num" );
							g_d_project_total_num.setText( total_num + "" );
							String appointment_time = json.getString( "appointment_time" );
							g_d_project_appoint_time.setText( appointment_time );
							// 名字
							JSONObject project_info = json.getJSONObject( "projectInfo" );
							String project_name = project_info.getString( "name" );
							g_d_project_name.setText( project_name );
							// 数量
							String numerical = project_info.getString( "numerical" );
							// 单位
							String unit = project_info.getString( "unit" );
							// 项目图片
							mImageLoader.displayImage( project_info.getString( "src" ) , g_d_project_src , EZudao.options_head );
							// Read as an int; only the label uses it.
							project_price = project_info.getInt( "price" );
							g_d_project_price.setText( "￥" + project_price + "(" + numerical + unit + ")" );
							// 交通费
							traffic = String.valueOf(json.getInt("trafficprice"));
							g_d_project_traffic_price.setText("￥" + traffic);
							// promoteitem is optional. When it is absent, getJSONObject throws,
							// the empty catch swallows it, and the discount text keeps its layout
							// value.
							try {
								
								//如果使用优惠券，则会有此promoteitem
								JSONObject promoteitem = json.getJSONObject("promoteitem");
								JSONObject promote_info = promoteitem.getJSONObject("promote_info");
								String coupontitle = promote_info.getString("title");
								int couponprice = promote_info.getInt("price");
								// An empty coupon title leaves the discount text unchanged.
								if (coupontitle.length() > 0) {
									g_d_tv_discount.setText(coupontitle+" "+"￥"+couponprice);
								}
								
							} catch (Exception e) {
							}
							// 总价
							total_price = json.getString( "transaction_price" );
							
							
							g_d_project_total_price.setText( "￥" + total_price );
							// 如果没有优惠券，则实际支付 就是项目的总价
							g_d_project_shiji_price.setText("￥"+total_price);
							

							// 余额支付	
							if (mBalance > Double.parseDouble( total_price ) || mBalance == Double.parseDouble( total_price )) {
								// 余额足够，无需计算差额
							} else if (mBalance == 0) {
								yue = Double.parseDouble( total_price );
							} else if (mBalance < Double.parseDouble( total_price )) {
								double dZero = 0.00;
								// Equals total minus balance. For example, balance 30.00 and total
								// 100.00 give 0 - (30 - 100) = 70.00.
								double dPrice = dZero - (mBalance - Double.parseDouble(total_price));
							    yue = dPrice;
							    
							    DecimalFormat df = new DecimalFormat("#0.00");
							}
						} else {
							// Server refused the request (succeed not 1): toast and close the
							// progress dialog.
							Utils.toastView( F2_PublishGroupPayActivity.this , "错误的请求" );
							dialog.dismiss();
						}
					} catch ( Exception e ) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure( int arg0 , Header[] arg1 , byte[] arg2 , Throwable arg3 ) {
					// Network failure: close the progress dialog and toast.
					dialog.dismiss();
					Utils.toastView( F2_PublishGroupPayActivity.this , "网络连接错误" );

				}
			} );
		}
	}

	// 余额支付
	private void showPay() {
        // Balance payment. With a coupon checked, the balance plus the coupon value must reach the
        // total. Without one, the balance alone must. If short, the user may go to recharge with
        // the shortfall; otherwise a confirm dialog posts tuan/pay.
        double zongPrice = Double.parseDouble( total_price );
        System.out.println(mBalance);
        if (g_d_cb_discount.isChecked()) {
        	// Example: total 100, coupon 20, balance 70 gives 90 < 100, so the recharge dialog
        	// opens.
        	if (mBalance+price < zongPrice) {
        		final MyDialog myDialog = new MyDialog(F2_PublishGroupPayActivity.this,"余额不足","余额不足无法支付，前去充值","是","否");
        		myDialog.show();
        		myDialog.positive.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					myDialog.dismiss();
    					
    					// Recharge screen gets the phone, the amount to top up and an order number
    					// starting with "T".
    					Intent intent = new Intent(F2_PublishGroupPayActivity.this , B1_TechProjectPayActivity.class);
    					intent.putExtra("phone", phone); // 手机号
    					String.valueOf(yue);
    			        // Shortfall after the coupon. In the example, yue = 30 and price = 20 send
    			        // "10.0".
    			        intent.putExtra("money", String.valueOf(yue - price));
    					// With a coupon, the order number carries the coupon id: "T" + promoteId +
    					// "_" + orderSn.
    					intent.putExtra("order_sn", "T"+promoteId+"_"+orderSn); // 订单号
    					startActivity( intent );
    				}
    			});
        		myDialog.negative.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					myDialog.dismiss();					
    				}
    			});
			} else {
				// When offline, nothing happens and no message is shown.
				if (Utils.networkStatusOK( this )) {
					dialog = new MyProgressDialog(F2_PublishGroupPayActivity.this);
					// The progress dialog is shown under the confirm dialog. Success, server error
					// and the "no" button all dismiss both.
					dialog.show();
					final MyDialog	myDialog = new MyDialog(F2_PublishGroupPayActivity.this, "确认支付", "确认支付","是" ,"否");
					myDialog.show();
					myDialog.positive.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							RequestParams params = new RequestParams();
							params.put( "id" , group_id );
							params.put("uid", uid);
							// Only the coupon branch sends promoteitem_id, so the server can apply
							// the coupon to this payment.
							params.put("promoteitem_id", promoteId);

							ResquestClient.post("https://api.service.example/api/tuan/pay", params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
											try {
												String string = new String(arg2);
												// Keeps only the text from the first "{" to the last
												// "}" before parsing, so extra text around the JSON
												// is ignored. With no braces, substring throws and
												// the catch prints it.
												String sj = string.substring(string.indexOf("{"), string.lastIndexOf("}") + 1);
												JSONObject jsonObject = new JSONObject(sj);
												System.out.println(jsonObject);
												int succeed = jsonObject .getInt("succeed");
												if (succeed == 1) {
													JSONObject jsonObject2 = jsonObject.getJSONObject("tuan");
													// Updating payStatus makes later coupon-row clicks
													// see the order as paid and do nothing.
													payStatus = jsonObject2.getInt("pay_status");
													Utils.toastView(F2_PublishGroupPayActivity.this, "支付成功");
													tuan_pay_status.setText("已支付");
													g_d_project_rl_price.setVisibility(View.GONE);
													layout_pay_view_select.setVisibility(View.GONE);
													btn_g_d_project_pay.setVisibility(View.GONE);
													
													// After payment, the coupon checkbox is swapped for
													// the static icon and the row stops taking clicks.
													g_d_iv_discount.setVisibility(View.VISIBLE);
													g_d_cb_discount.setVisibility(View.GONE);
													g_d_project_rl_coupon.setClickable(false);
													dialog.dismiss();
													myDialog.dismiss();
												} else {
													dialog.dismiss();
													myDialog.dismiss();
													Utils.toastView(F2_PublishGroupPayActivity.this, jsonObject .getString("error_desc"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											Utils.toastView(F2_PublishGroupPayActivity.this,
													"网络连接错误");
											// The confirm dialog is not dismissed here; only the
											// progress dialog closes.
											dialog.dismiss();
										}
									});
							
							
						}
					});
					myDialog.negative.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Declining the confirm closes both dialogs and shows a "payment
							// failed" toast; no request is sent.
							dialog.dismiss();
							myDialog.dismiss();
							Utils.toastView(F2_PublishGroupPayActivity.this, "支付失败");
						}
					});
					
				}
			}
		}else {
			// No coupon: the shortfall is checked against the balance alone.
			if (mBalance < zongPrice) {
				final MyDialog myDialog = new MyDialog(F2_PublishGroupPayActivity.this,"余额不足","余额不足无法支付，前去充值","是","否");
				myDialog.show();
				myDialog.positive.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						myDialog.dismiss();
						
						Intent intent = new Intent(F2_PublishGroupPayActivity.this , B1_TechProjectPayActivity.class);
						intent.putExtra("phone", phone); // 手机号
						String yuePrice = String.valueOf(yue);
						intent.putExtra("money", yuePrice);
						// Without a coupon, the recharge order number is "T" + orderSn, with no
						// coupon part.
						intent.putExtra("order_sn", "T"+orderSn); // 订单号
						startActivity( intent );
					}
				});
				myDialog.negative.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						myDialog.dismiss();					
					}
				});
			} else {
				if (Utils.networkStatusOK( this )) {
					dialog = new MyProgressDialog(F2_PublishGroupPayActivity.this);
					dialog.show();
					final MyDialog	myDialog = new MyDialog(F2_PublishGroupPayActivity.this, "确认支付", "确认支付","是" ,"否");
					myDialog.show();
					myDialog.positive.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							RequestParams params = new RequestParams();
							params.put( "id" , group_id );
							// This request has no promoteitem_id, unlike the coupon branch.
							params.put("uid", uid);

							ResquestClient.post("https://api.service.example/api/tuan/pay", params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
											try {
												String string = new String(arg2);
												// Same brace trimming and result handling as the
												// coupon branch.
												String sj = string.substring(string.indexOf("{"), string.lastIndexOf("}") + 1);
												JSONObject jsonObject = new JSONObject(sj);
												System.out.println(jsonObject);
												int succeed = jsonObject .getInt("succeed");
												if (succeed == 1) {
													JSONObject jsonObject2 = jsonObject.getJSONObject("tuan");
													payStatus = jsonObject2.getInt("pay_status");
													Utils.toastView(F2_PublishGroupPayActivity.this, "支付成功");
													tuan_pay_status.setText("已支付");
													g_d_project_rl_price.setVisibility(View.GONE);
													layout_pay_view_select.setVisibility(View.GONE);
													btn_g_d_project_pay.setVisibility(View.GONE);
													
													g_d_iv_discount.setVisibility(View.VISIBLE);
													g_d_cb_discount.setVisibility(View.GONE);
													g_d_project_rl_coupon.setClickable(false);
													dialog.dismiss();
													myDialog.dismiss();
												} else {
													dialog.dismiss();
													myDialog.dismiss();
													Utils.toastView(F2_PublishGroupPayActivity.this, jsonObject .getString("error_desc"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											Utils.toastView(F2_PublishGroupPayActivity.this,
													"网络连接错误");
											dialog.dismiss();
										}
									});
							
							
						}
					});
					myDialog.negative.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							myDialog.dismiss();
							Utils.toastView(F2_PublishGroupPayActivity.this, "支付失败");
						}
					});
					
				}
			}
			
		}
	}

	/**
	 * Maps the checked radio id to PAY_TAG; an id not listed leaves PAY_TAG unchanged.
	 */
	@Override
	public void onCheckedChanged( RadioGroup group , int checkedId ) {
		switch ( checkedId ) {
			case R.id.rb_yue_pay: {
				PAY_TAG = 1;
			}
				break;
			case R.id.rb_weixin_pay: {
				PAY_TAG = 2;
			}
				break;
			case R.id.rb_zhifubao_pay: {
				PAY_TAG = 3;
			}
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.g_d_project_rl_coupon:
			// The coupon picker opens only for unpaid, active orders. Request code 1 routes its
			// result to onActivityResult, and moduletype 4 matches the coupon-list query.
			if ((payStatus == 0) && (cancelStatus == 0)) {
				Intent CouponIntent = new Intent(F2_PublishGroupPayActivity.this,
						A1_CouponActivity.class);
				CouponIntent.putExtra("tag", 10);
				CouponIntent.putExtra("moduletype", 4);
				CouponIntent.putExtra("ordersn", orderSn);
				System.out.println(orderSn);
				startActivityForResult(CouponIntent, 1);
			}
			break;
		case R.id.btn_g_d_project_pay:
			// init sets PAY_TAG to 1 and the radio ids map to 1 to 3, so 0 is reached only if
			// PAY_TAG is cleared.
			if (PAY_TAG == 0) {
				Utils.toastView(F2_PublishGroupPayActivity.this, "亲，您还未选择支付方式");
			} else if (PAY_TAG == 1) {
					// When no coupon is checked but flag is set, the user is first offered the
					// coupon picker; "no" goes straight to showPay.
					if (!g_d_cb_discount.isChecked()) {
						if (flag) {
							final MyDialog myDialog = new MyDialog(F2_PublishGroupPayActivity.this,"优惠券","发现优惠券，是否立即使用","是","否");
							myDialog.show();
							myDialog.positive.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Intent CouponIntent = new Intent(F2_PublishGroupPayActivity.this,
											A1_CouponActivity.class);
									CouponIntent.putExtra("tag", 10);
									CouponIntent.putExtra("ordersn", orderSn);
									CouponIntent.putExtra("moduletype", 4);
									startActivityForResult(CouponIntent, 1);
									myDialog.dismiss();
								}
							});
							myDialog.negative.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									showPay();
									myDialog.dismiss();
								}
							});
							
						} else {
							showPay();
						}
					}else {
						showPay();
					}
			} else if (PAY_TAG == 2) {
				
				// WeChat needs its client installed. With a coupon, the amount is the truncated
				// total minus the coupon; for example, total 99.50 becomes 99, and 99 - 20 = 79 is
				// requested.
				if (mWeixinAPI.isWXAppInstalled()) {
					if (g_d_cb_discount.isChecked()) {
						// 参数：充值金额、手机号、订单号
						int zongjia = (int) Double.parseDouble( total_price );
						int yue = zongjia - price;
						// A coupon that covers the whole total leaves nothing to pay by WeChat, so
						// the user is told to pay by balance.
						if (yue <= 0) {
							Utils.toastView(F2_PublishGroupPayActivity.this, "亲，抵消该优惠券可立即余额支付，不需充值哦");
						} else {
							// The server response to this call is handled in OnMessageResponse,
							// which builds and sends the WeChat pay request.
							mOrderModel.wxpayWXBeforePay( String.valueOf(yue) , phone ,  "T"+promoteId+"_"+orderSn);
						}
					} else {
						// Without a coupon the prompt always appears, and flag is set so a later
						// balance payment also offers the picker.
						flag = true;
						final MyDialog dialog = new MyDialog(F2_PublishGroupPayActivity.this, "优惠券", "发现优惠券，是否立即使用", "是", "否");
						dialog.show();
						dialog.positive.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent CouponIntent = new Intent(F2_PublishGroupPayActivity.this,A1_CouponActivity.class);
								CouponIntent.putExtra("tag", 10);
								CouponIntent.putExtra("ordersn", orderSn);
								CouponIntent.putExtra("moduletype", 4);
								startActivityForResult(CouponIntent, 1);
								dialog.dismiss();
							}
						});
						dialog.negative.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Declining the coupon pays the full total string, with coupon id
								// 0 in the order number.
								mOrderModel.wxpayWXBeforePay(total_price, phone, "T"+0+"_"+orderSn);
								dialog.dismiss();
							}
						});

					}
				} else {
					Utils.toastView(F2_PublishGroupPayActivity.this, "未安装微信客户端");
				}

			} else if (PAY_TAG == 3) {
				// Same flow as WeChat, but payment runs in AlixPayActivity, started for
				// REQUEST_ALIPAY; onActivityResult does nothing with that result.
				if (appIsInstalled()) {
					if (g_d_cb_discount.isChecked()) {
						int zongjia = (int) Double.parseDouble( total_price );
						int yue = zongjia - price;
						if (yue <= 0) {
							Utils.toastView(F2_PublishGroupPayActivity.this, "亲，抵消该优惠券可立即余额支付，不需充值哦");
						} else {
							Intent intent = new Intent( this , AlixPayActivity.class );
							intent.putExtra("mobile_phone", phone);
							intent.putExtra("recharge_money", String.valueOf(yue));
							intent.putExtra("order_sn", "T"+promoteId+"_"+orderSn);
							startActivityForResult( intent , REQUEST_ALIPAY );
						}
					} else {
						flag = true;
						final MyDialog dialog = new MyDialog(F2_PublishGroupPayActivity.this,"优惠券","发现优惠券，是否立即使用","是","否");
						dialog.show();
						dialog.positive.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent CouponIntent = new Intent(F2_PublishGroupPayActivity.this,
										A1_CouponActivity.class);
								CouponIntent.putExtra("tag", 10);
								CouponIntent.putExtra("ordersn", orderSn);
								CouponIntent.putExtra("moduletype", 4);
								startActivityForResult(CouponIntent, 1);
								dialog.dismiss();
							}
						});
						dialog.negative.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent( F2_PublishGroupPayActivity.this , AlixPayActivity.class );
								intent.putExtra("mobile_phone", phone);
								intent.putExtra("recharge_money", total_price);
								// With no coupon, the coupon id part is 0: "T0_" + orderSn.
								intent.putExtra("order_sn", "T"+0+"_"+orderSn);
								startActivityForResult( intent , REQUEST_ALIPAY );
								System.out.println("T"+orderSn);
								dialog.dismiss();
							}
						});
					}
				} else {
					Utils.toastView(F2_PublishGroupPayActivity.this, "未安装支付宝钱包");
				}
			}
			break;
		case R.id.btn_g_d_project_cancel:
			// The refund-prompt label set in getOrderGroupinfo and cancelTuan marks a paid,
			// cancelled order. That case opens the refund dialog; any other label cancels the
			// order.
			if (btn_g_d_project_cancel.getText() == "订单已取消，可申请退款") {
				MyDialog dialog = new MyDialog(F2_PublishGroupPayActivity.this, "申请退款", "订单已取消，是否申请退款","是", "否");
				dialog.show();
				dialog.positive.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Sends the refund request for this order and user; orderRefund updates
						// the screen when it succeeds.
						orderRefund(group_id, uid);
						dialog.dismiss();
					}
				});
				dialog.negative.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// Declining keeps the cancel button visible with the refund label so the
						// user can ask again later.
						dialog.dismiss();
						layout_pay_group.setVisibility(View.VISIBLE);
						btn_g_d_project_pay.setVisibility(View.GONE);
						btn_g_d_project_cancel.setVisibility(View.VISIBLE);
						btn_g_d_project_cancel.setText("订单已取消，可申请退款");
					}
				});
			} else {
				cancelTuan();
			}
			break;
		default:
			break;
		}
	
	}
	/**
	 * 检测支付宝钱包是否安装
	 */
	public boolean appIsInstalled() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Only the coupon picker's result (request code 1) is used, and resultCode is not checked. The
	 * Alipay result is ignored, so paid status appears only after a reload such as the EventBus
	 * refresh.
	 */
	@Override
	protected void onActivityResult( int requestCode , int resultCode , Intent data ) {
		super.onActivityResult( requestCode , resultCode , data );
		if ( requestCode == REQUEST_ALIPAY ) {
			
		} else if (requestCode == 1) {
			// Null data, for example from a picker closed without choosing, leaves the coupon
			// state unchanged.
			if ("".equals(data) || null == data) {
				
			}else {
				// Missing extras default to 0, so a result without "PRICE" applies a zero
				// discount.
				promoteId = data.getIntExtra("ID", 0);
				title = data.getStringExtra("TITLE");
				price = data.getIntExtra("PRICE", 0);
				priceMin = data.getIntExtra("PRICEMIN", 0);
				
				g_d_cb_discount.setVisibility(View.VISIBLE);
				g_d_cb_discount.setChecked(true);
				g_d_iv_discount.setVisibility(View.GONE);
				g_d_tv_discount.setText(title+" "+"已选用面值￥"+price);
				
				// The total is truncated to an int before subtracting. For example, total 120.80
				// and coupon 30 give 120 - 30 = 90, shown as "￥90"; a coupon of 130 shows "￥0.0".
				int zongjia = (int) Double.parseDouble( total_price );
				int shijiprice = zongjia - price;
				if (shijiprice <= 0) {
					g_d_project_shiji_price.setText("￥0.0");
				}else {
					g_d_project_shiji_price.setText("￥"+shijiprice);
				}
			}
			
		}
	}

	/**
	 * Refreshes the balance each time the screen returns, for example after recharging. yue is not
	 * recomputed here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mUserModel.getBalance();
	}

	/**
	 * Balance responses update the radio label and mBalance only when the balance string is
	 * non-empty. WeChat pre-pay responses trigger the client payment request.
	 */
	@Override
	public void OnMessageResponse( String url, JSONObject jo, AjaxStatus status ) throws JSONException {
		if ( url.endsWith( "/user/balance" ) ) {
			if ( mUserModel.balance.length() > 0 ) {
				rb_yue_pay.setText( "余额支付  ￥" + mUserModel.balance);
				mBalance = Double.parseDouble(mUserModel.balance);
			}
		} else if (url.endsWith("/wxpay/wx-beforepay")) {
			PayReq req = new PayReq();
			req.appId = "YOUR_WEIXIN_APP_ID";
			req.partnerId = "YOUR_WEIXIN_PARTNER_ID";
			// These fields are static members of OrderModel that its wx-beforepay response fills
			// before this callback runs.
			req.prepayId = OrderModel.prepayid;
			req.nonceStr = OrderModel.noncestr;
			req.timeStamp = OrderModel.timestamp;
			req.packageValue = OrderModel.wx_package;
			req.sign = OrderModel.sign;
			mWeixinAPI.sendReq(req);
		}
	}

	/* 取消团约 */
	private void cancelTuan() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("id", group_id);
		System.out.println(params);
		ResquestClient.post("https://api.service.example/api/tuan/cancel", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String jsonStr = new String(arg2);
					JSONObject object = new JSONObject(jsonStr);
					System.out.println(object);
					int succeed = object.getInt("succeed");
					if (succeed == 1) {
						Utils.toastView(F2_PublishGroupPayActivity.this, "订单取消成功");
						layout_pay_group.setVisibility(View.GONE);
						g_d_iv_discount.setVisibility(View.VISIBLE);
						g_d_cb_discount.setVisibility(View.GONE);
						g_d_project_rl_coupon.setClickable(false);
						if (payStatus == 1) {
							MyDialog dialog = new MyDialog(F2_PublishGroupPayActivity.this, "申请退款", "订单已取消，是否申请退款", "是", "否");
							dialog.show();
							dialog.positive.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									orderRefund(group_id, uid);
									dialog.dismiss();
								}
							});
							dialog.negative.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// Declining the refund brings the group back with only the
									// cancel button, relabelled so the next tap opens the refund
									// dialog.
									dialog.dismiss();
									layout_pay_group.setVisibility(View.VISIBLE);
									btn_g_d_project_pay.setVisibility(View.GONE);
									btn_g_d_project_cancel.setVisibility(View.VISIBLE);
									btn_g_d_project_cancel.setText("订单已取消，可申请退款");
								}
							});
						}
					} else {
						Utils.toastView(F2_PublishGroupPayActivity.this, object.getString("error_desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Utils.toastView(F2_PublishGroupPayActivity.this, "网络连接错误");
			}
		});
	}

	/**
	 * Posts a refund request of type 3 for this order and user. On success it writes "rs" = 1 so
	 * the next getOrderGroupinfo takes the refunded branch and hides the pay group.
	 */
	private void orderRefund(int orderId, int uid) {
		RequestParams params = new RequestParams();
		params.put("type", 3);
		params.put("orderid", orderId);
		params.put("uid", uid);

		ResquestClient.post("https://api.service.example/api/refund/refund", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String jsonStr = new String(arg2);
					JSONObject object = new JSONObject(jsonStr);
					System.out.println(object);
					int succeed = object.getInt("succeed");
					if (succeed == 1) {
						// A successful response without a "refund" object throws here, so "rs" is
						// not written and the screen is not updated.
						object.getJSONObject("refund");
						mEditor.putInt("rs", 1);
						// commit writes synchronously, so the flag is stored before any reload
						// reads it.
						mEditor.commit();
						Utils.toastView(F2_PublishGroupPayActivity.this, "退款申请成功,客服将会联系您确认");
						layout_pay_group.setVisibility(View.GONE);

						g_d_iv_discount.setVisibility(View.VISIBLE);
						g_d_cb_discount.setVisibility(View.GONE);
						g_d_project_rl_coupon.setClickable(false);
					} else {
						Utils.toastView(F2_PublishGroupPayActivity.this, object.getString("error_desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Utils.toastView(F2_PublishGroupPayActivity.this, "网络连接错误");
			}
		});
	}
	
	/**
	 * Fetches the user's usable ("abled") coupons for this order; flag becomes true if any
	 * returned item has currentused == 1. A bad item is skipped and the rest are still read.
	 */
	private void getCouponList(String state, String orderSn) {

		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("state", state);
		params.put("moduletype", 4);
		params.put("ordersn", orderSn);
		System.out.println(params);
		ResquestClient.post("https://api.service.example/api/promote/item-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String jsonStr = new String(arg2);
					JSONObject object = new JSONObject(jsonStr);
					System.out.println(object);
					if (object.getInt("succeed") == 1) {
						JSONArray subItemArray = object.getJSONArray("promoteItems");
						for (int i = 0; i < subItemArray.length(); i++) {
							try {
								JSONObject promoteObj = subItemArray.getJSONObject(i);
								int currentused = promoteObj.getInt("currentused");
								System.out.println(currentused);
								listCurrentused.add(currentused);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Scans the whole accumulated list, including values added by earlier
						// calls.
						for (int i=0; i<listCurrentused.size(); i++) {
							if (listCurrentused.get(i) == 1) {
								flag = true;
							}
						}
					} else {
						String error = object.getString("error_desc");
						Utils.toastView(F2_PublishGroupPayActivity.this, error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(F2_PublishGroupPayActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Every event posted to this subscriber is cast to Message; what == 14 reloads the order
	 * details.
	 */
	public void onEvent(Object event){
		Message message = (Message)event;
		if (message.what == 14) {
			 getOrderGroupinfo( group_id );
		 }
	}
	/**
	 * Enter and exit transitions for the screen; no data is involved.
	 */
	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(this, false, null);;
	}
	@Override
	public void setExitSwichLayout() {
		SwitchLayout.ScaleSmall(this, true, null);;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	   // The first back press closes the screen; key repeats go to the default handling.
	   if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
		   finish();
	       return true; 
	   } 
	   return super.onKeyDown(keyCode, event);
	} 	
}
