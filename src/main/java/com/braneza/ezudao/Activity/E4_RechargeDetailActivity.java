/*
 * Payment screen for one recharge card: it shows the card's amount and detail text, lets the user
 * pick WeChat or Alipay, and starts the chosen payment. The card and order number arrive as intent
 * extras, and the user is read from the cached JSON in shared preferences. WeChat payment goes
 * through OrderModel, whose prepay response comes back in OnMessageResponse and is turned into a
 * PayReq. Alipay payment is handed to AlixPayActivity. An EventBus message with what == 14 closes
 * the screen with result code 0.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.RechargeCard;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class E4_RechargeDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BusinessResponse {
	
	private ImageView mBack;
	private TextView mTitle;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;

	private RadioGroup rg_pay_select;
	
	private RadioButton rb_weixin_pay_select;
	private RadioButton rb_zhifubao_pay_select;
	
	/**
	 * Selected payment method, holding either the literal "wx" or "zfb"; initView sets it to "wx".
	 */
	private String pay_tag;
	private Button btn_pays;
	
	private RechargeCard card;
	
	public static final String RECHARGE_DETAIL = "recharge_detail";
	
	public static final String ORDER_SN = "order_sn";
	
	private OrderModel mOrderModel;
	//微信
	private IWXAPI mWeixinAPI;
	
	private USER mUserinfo;
	
	private String mOrderSn;
	//支付宝请求码
	private static final int REQUEST_ALIPAY=2;
	private TextView tv_recharge_detail_price;
	private TextView tv_recharge_detail_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e4_recharge_detail_activity);
		
		initView();
		setListener();
	}
	private void initView()
	{
		mBack = (ImageView)findViewById(R.id.top_view_back);
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mTitle.setText("充值详情");
		new SwitchAnimationUtil().startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);
		
		mShared = getSharedPreferences("user_info",Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		
		
		//支付方式选择
		rg_pay_select = (RadioGroup) findViewById(R.id.rg_pay_select);
		rb_weixin_pay_select = (RadioButton)findViewById(R.id.rb_weixin_pay_select);
		rb_zhifubao_pay_select = (RadioButton)findViewById(R.id.rb_zhifubao_pay_select);
		pay_tag="wx";
		//确认支付金额
		btn_pays = (Button)findViewById(R.id.btn_pays);
		
		// The card must be present in the RECHARGE_DETAIL extra, since its amount and detail are
		// read right away below.
		card = (RechargeCard)getIntent().getSerializableExtra(RECHARGE_DETAIL);
		
		mOrderSn = getIntent().getStringExtra(ORDER_SN);
		
		tv_recharge_detail_price = (TextView) findViewById(R.id.tv_recharge_detail_price);
		tv_recharge_detail_price.setText(card.getRecharge()+"");
		
		tv_recharge_detail_detail = (TextView) findViewById(R.id.tv_recharge_detail_detail);
		tv_recharge_detail_detail.setText(card.getDetail());
		ToDBC(tv_recharge_detail_detail.getText().toString());
		String userStr = mShared.getString("user", null);
		if (userStr != null && userStr.length() > 0) {
			mUserinfo = new USER();
			try {
				JSONObject jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
			mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
		}
		
		
		mOrderModel = new OrderModel(this);
		mOrderModel.addResponseListener(this);
		
		// Registered here and unregistered in onDestroy, so onEvent only receives posts while this
		// activity exists.
		EventBus.getDefault().register(this);
	}
	private void setListener()
	{
		mBack.setOnClickListener(this);
		rg_pay_select.setOnCheckedChangeListener(this);
		btn_pays.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
			
		case R.id.btn_pays:
			// pay_tag is compared by identity; this matches only because it is only ever assigned
			// these same string literals, which Java interns, and a string built at runtime would
			// not match.
			if (pay_tag == "wx") {
				if (mWeixinAPI.isWXAppInstalled()) {
					// This only starts the server-side prepay request; the WeChat call itself
					// happens when the response reaches OnMessageResponse.
					mOrderModel.wxpayWXBeforePay(String.valueOf(card.getRecharge()), mUserinfo.mobile_phone, mOrderSn);
				} else
				{
					Utils.toastView(E4_RechargeDetailActivity.this, "未安装微信客户端");
				}
			} else if (pay_tag == "zfb") {
				if (appIsInstalled()) {
					System.out.println(mOrderSn);
					// AlixPayActivity gets the phone, the amount as a string and the order number,
					// and is started with REQUEST_ALIPAY, whose result onActivityResult just
					// passes to the superclass.
					Intent mIntent = new Intent(this, AlixPayActivity.class);
					mIntent.putExtra("mobile_phone",mUserinfo.mobile_phone);
					mIntent.putExtra("recharge_money", String.valueOf(card.getRecharge()));
					mIntent.putExtra("order_sn", mOrderSn);
					startActivityForResult(mIntent,REQUEST_ALIPAY);
					
				} else
				{
					Utils.toastView(E4_RechargeDetailActivity.this, "未安装支付宝钱包");
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		//微信
		case R.id.rb_weixin_pay_select:
			pay_tag = "wx";
			break;
		//支付宝
		case R.id.rb_zhifubao_pay_select:
			pay_tag = "zfb";
			break;

		default:
			break;
		}
	}
	//判断安装支付宝钱包
	public boolean appIsInstalled() {  
        final PackageManager packageManager = getPackageManager();
        boolean installed = false;
        	try {  
                // getPackageInfo throws NameNotFoundException when the Alipay package is absent,
                // which leaves installed false.
                packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0);    //支付宝
                installed = true; 

            } catch (PackageManager.NameNotFoundException e) {  
                
            }
        return installed;  
    } 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	//收到消息14时结束本页并返回充值页面
	public void onEvent(Object event) {
		Message msg = (Message) event;
		// Message 14 sets result code 0 with an intent naming E4_RechargeActivity and closes the
		// screen; other message codes are ignored.
		if (msg.what == 14) {
			Intent intent = new Intent(E4_RechargeDetailActivity.this,E4_RechargeActivity.class);
			setResult(0, intent);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Only the WeChat prepay endpoint is handled, and the PayReq fields are taken from static
		// fields on OrderModel rather than from jo.
		if (url.endsWith("/wxpay/wx-beforepay")) {

			PayReq request = new PayReq();
			request.appId = "YOUR_WECHAT_APP_ID";
			request.partnerId = "YOUR_WECHAT_PARTNER_ID";
			request.prepayId= OrderModel.prepayid;
			request.nonceStr= OrderModel.noncestr;
			request.timeStamp= OrderModel.timestamp;
			request.packageValue = OrderModel.wx_package;
			request.sign= OrderModel.sign;
			mWeixinAPI.sendReq(request);

		}
	}
	
		/**
		 * 全角转半角的转换
		 */
	       private static String ToDBC(String input) { 
	       // Maps the ideographic space U+3000 to an ASCII space, and moves each character
	       // strictly between U+FF00 and U+FF5F down by 65248 to its ASCII form; for example
	       // U+FF21 (65313) becomes 65, 'A'. All other characters are kept.
	       char c[] = input.toCharArray(); 
	       for (int i = 0; i < c.length; i++) { 
	           if (c[i] == '\u3000') { 
	           c[i] = ' '; 
	       } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') { 
	           c[i] = (char) (c[i] - 65248); 
	           
	       } 
	       } 
	       String returnString = new String(c); 
	       
	       return returnString; 
	       } 

	
}
