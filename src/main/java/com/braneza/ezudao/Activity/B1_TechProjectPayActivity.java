/*
 * Shows a recharge screen for a phone account and an amount taken from the launching Intent, and
 * starts payment through either Alipay or WeChat. onCreate registers the WeChat API, rounds the
 * amount to two decimals, attaches itself as an OrderModel response listener and registers with
 * EventBus, which onDestroy undoes. Choosing Alipay passes phone, amount and order number to
 * AlixPayActivity. Choosing WeChat asks OrderModel for a pre-payment, and when that response
 * reaches OnMessageResponse it sends a PayReq built from OrderModel's static fields to the WeChat
 * app. An EventBus Message whose what is 14 closes the screen.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class B1_TechProjectPayActivity extends BaseActivity implements android.view.View.OnClickListener, BusinessResponse {
	private OrderModel mOrderModel;
	private TextView mTitle;
	private ImageView mBack;
	
	private LinearLayout ll_recharge_zhifubao_pay_view;
	private LinearLayout ll_recharge_weixin_pay_view;
	
	public static final String PHONE = "phone";
	public static final String MONEY = "money";
	private TextView tv_recharge_money;
	private TextView tv_recharge_accounts;
	private String mPhone;
	private String mMoney;
	private String mSn;
	/**
	 * Request code for AlixPayActivity; onActivityResult only passes results on to the base class.
	 */
	private static final int REQUEST_ALIPAY = 2;
	private IWXAPI mWeixinAPI = null;
	public static final String SN = "order_sn";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1_tech_project_pay_activity);
		
		// mWeixinAPI starts null for each new instance, so the WeChat API is created and
		// registered once per activity instance.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
			mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
		}
		 
		mPhone = getIntent().getStringExtra(PHONE);
		mMoney = getIntent().getStringExtra(MONEY);
		// The MONEY extra must be a numeric string, since a null or non-numeric value throws here.
		// Rounding goes half-up to two places through BigDecimal, and String.valueOf then drops
		// trailing zeros: "9.999" becomes 10.00 and is shown and sent as "10.0".
		double mValue = Double.parseDouble(mMoney);
		BigDecimal mBigDecimal = new BigDecimal(mValue);
		mValue = mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		mMoney=String.valueOf(mValue);
		
		mSn = getIntent().getStringExtra(SN);
		
		mOrderModel = new OrderModel(this);
		mOrderModel.addResponseListener(this);
		
		initView();
		setListener();

		// Paired with the unregister in onDestroy; onEvent receives posted events only while
		// registered.
		EventBus.getDefault().register(this);
	}
	
	private void initView()
	{
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		
		mTitle.setText("账户充值");
		
		tv_recharge_accounts = (TextView) findViewById(R.id.tv_recharge_accounts);
		tv_recharge_accounts.setText(mPhone);
		
		tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
		tv_recharge_money.setText(mMoney);
		
		ll_recharge_zhifubao_pay_view = (LinearLayout) findViewById(R.id.ll_recharge_zhifubao_pay_view);
		ll_recharge_weixin_pay_view = (LinearLayout) findViewById(R.id.ll_recharge_weixin_pay_view);
	}
	
	private void setListener()
	{
		mBack.setOnClickListener(this);
		
		ll_recharge_zhifubao_pay_view.setOnClickListener(this);
		ll_recharge_weixin_pay_view.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_recharge_zhifubao_pay_view://支付宝
			// Alipay needs its wallet app, which appIsInstalled checks by package name; without it
			// only a toast is shown.
			if (appIsInstalled() == true)
			{
				intent = new Intent(B1_TechProjectPayActivity.this,AlixPayActivity.class);
				intent.putExtra("mobile_phone", mPhone);
				intent.putExtra("recharge_money", mMoney);
				intent.putExtra("order_sn", mSn);
				System.out.println(mSn+"---");
				startActivityForResult(intent, REQUEST_ALIPAY);
			}
			else
				Utils.toastView(B1_TechProjectPayActivity.this, "未安装支付宝钱包");
			break;

		case R.id.ll_recharge_weixin_pay_view://微信
			if (mWeixinAPI.isWXAppInstalled() == true)
			{
				// Only starts the pre-payment request. The WeChat call itself happens later in
				// OnMessageResponse, when the /wxpay/wx-beforepay response arrives.
				mOrderModel.wxpayWXBeforePay(mMoney, mPhone, mSn);
				System.out.println(mSn+"---");
			}
			else 
				Utils.toastView(B1_TechProjectPayActivity.this, "未安装微信客户端");
			break;
		case R.id.top_view_back:
			finish();
			break;
		default:
			break;
		}
	}
	
  
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that is the only
	 * path that returns false.
	 */
	public boolean appIsInstalled(){
		boolean installed =false;
		try {
			getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException 
	{
		// Only the WeChat pre-payment response is handled. The request fields are read from
		// OrderModel's static fields at the moment the response arrives, and sendReq hands the
		// request to the WeChat app.
		if(url.endsWith("/wxpay/wx-beforepay"))
		{
			PayReq req = new PayReq();
			req.appId			= "YOUR_WEIXIN_APP_ID";
			req.partnerId		= "YOUR_WEIXIN_PARTNER_ID";
			req.prepayId		= OrderModel.prepayid;
			req.nonceStr		= OrderModel.noncestr;
			req.timeStamp		= OrderModel.timestamp;
			req.packageValue	= OrderModel.wx_package;
			req.sign			= OrderModel.sign;
			mWeixinAPI.sendReq(req);
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEvent(Object event) {
		// Events are cast to Message without a check, so anything posted to this subscriber must
		// be a Message. Only what 14 closes the screen, and other codes are ignored.
		Message mMessage = (Message) event;
		if (mMessage.what == 14) {
			finish();
		}
		
	}

}
