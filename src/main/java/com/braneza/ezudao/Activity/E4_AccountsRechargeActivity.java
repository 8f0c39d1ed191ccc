/*
 * Lets the user top up an account through WeChat Pay or Alipay. The phone number, an optional
 * amount and an order number come in as Intent extras. The pay tiles (onClick) check the typed
 * amount, then ask OrderModel for a WeChat prepay order or start AlixPayActivity. The pay button
 * (on_pay) uses the method picked in the radio group and, when the Intent carries an amount, sends
 * that amount and the order number instead. After the prepay response, OnMessageResponse builds a
 * PayReq from OrderModel's static fields and passes it to the WeChat API. An EventBus message with
 * what 14 closes the page.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class E4_AccountsRechargeActivity extends BaseActivity implements
		View.OnClickListener, BusinessResponse, SwichLayoutInterFace {
	/**
	 * Extra keys: read from the incoming Intent in onCreate and written into the Intent for
	 * AlixPayActivity.
	 */
	public static final String ORDER_SN = "order_sn";
	public static final String MOBILE_PHONE = "mobile_phone";
	public static final String RECHARGE_MONEY = "recharge_money";
	/**
	 * Request code for starting AlixPayActivity; onActivityResult only passes the result to super.
	 */
	private static final int REQUEST_ALIPAY = 2;
	private TextView mTitle;
	private ImageView mBack;
	private LinearLayout mWeixin;
	private LinearLayout mZhifubao;
	private TextView mAccounts; // 充值账号显示
	private EditText mMoney; // 充值金额
	private String mMobilePhone; // 充值账号
	/**
	 * Null when the caller sends no amount, and on_pay then hands the work to the tile handler.
	 */
	private String mRechargeMoney2; // 充值金额
	private String mOrderSn; //订单号
	private TextView tv_recharge_money;
	

	private IWXAPI mWeixinAPI = null;
	private OrderModel mOrderModel;

	private Button btn_account_pay;

	private RadioButton rb_wx;

	private RadioButton rb_zfb;

	private RadioGroup rg_pay_account;

	/**
	 * Holds "wx" or "zfb", set by on_check; starts as "wx" in onCreate.
	 */
	private String tag_pay;

	/**
	 * Parsed from the typed text on each tile click; 0 when the text is not a number.
	 */
	private double mRechargeMoney;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.e4_accounts_recharge_activity);

		// The field is null on every new instance, so each onCreate creates and registers a new
		// API object.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(E4_AccountsRechargeActivity.this,
					"YOUR_WEIXIN_APP_ID");
			mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
		}
		mMobilePhone = getIntent().getStringExtra(E4_AccountsRechargeActivity.MOBILE_PHONE);
		mRechargeMoney2 = getIntent().getStringExtra(E4_AccountsRechargeActivity.RECHARGE_MONEY);
		mOrderSn = getIntent().getStringExtra(E4_AccountsRechargeActivity.ORDER_SN);
		// 控件
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);

		mAccounts = (TextView) findViewById(R.id.recharge_accounts);
		mMoney = (EditText) findViewById(R.id.recharge_money);
		tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
		mWeixin = (LinearLayout) findViewById(R.id.recharge_weixin_pay_view);
		mZhifubao = (LinearLayout) findViewById(R.id.recharge_zhifubao_pay_view);

		mTitle.setText("账户充值");
		SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
		switchAnimationUtil.startAnimation(mTitle,
				SwitchAnimationUtil.AnimationType.SCALE);
		// With an empty phone number, the layout's default text stays.
		if (mMobilePhone.length() > 0) {
			mAccounts.setText(mMobilePhone);
		}
		if (mRechargeMoney2 != null && mRechargeMoney2.length() > 0) { // D3/D4 pass the phone only
			tv_recharge_money.setText(mRechargeMoney2);
		}

		mOrderModel = new OrderModel(this);
		mOrderModel.addResponseListener(this);

		mBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		mWeixin.setOnClickListener(this);
		mZhifubao.setOnClickListener(this);

		// 注册事件
		EventBus.getDefault().register(this);

		btn_account_pay = (Button) this.findViewById(R.id.btn_account_pay);
		btn_account_pay.setOnClickListener(new on_pay());

		rg_pay_account = (RadioGroup) this.findViewById(R.id.rg_pay_account);
		rg_pay_account.setOnCheckedChangeListener(new on_check());

		// tag_pay用于区分微信支付宝,初值设为微信
		tag_pay = "wx";

	}

	public void onClick(View v) {
		// Empty text shows the "enter an amount" toast. Text that does not parse becomes 0 and
		// fails the 1-yuan minimum, as "0.5" does, while "20" passes. The raw text is sent on, not
		// the parsed number, so "20.0" goes out as typed.
		String str = mMoney.getText().toString();
		if (!"".equals(str)) {
			try {
				mRechargeMoney = Double.parseDouble(str);
			} catch (NumberFormatException e) {
				mRechargeMoney = 0;
			}
			if (mRechargeMoney < 1) {
				Utils.toastView(this, "充值金额不能小于1元");
			} else {
				switch (v.getId()) {
				case R.id.recharge_weixin_pay_view:
					if (mWeixinAPI.isWXAppInstalled()) {
						mOrderModel.wxpayWXBeforePay(str, mMobilePhone, "");
					} else {
						Utils.toastView(this, "未安装微信客户端");
					}
					break;
				case R.id.recharge_zhifubao_pay_view:
					if (appIsInstalled()) {
						Intent intent = new Intent(this, AlixPayActivity.class);
						intent.putExtra(MOBILE_PHONE,
								mMobilePhone);
						intent.putExtra(RECHARGE_MONEY, str);
						startActivityForResult(intent, REQUEST_ALIPAY);
					} else {
						Utils.toastView(this, "未安装支付宝钱包");
					}
					break;
				}
			}
		} else {
			Utils.toastView(this, "请输入充值金额");
		}
	}

	/**
	 * Looks up Alipay by package name; NameNotFoundException means it is not installed.
	 */
	public boolean appIsInstalled() {
		String pkgName = "com.eg.android.AlipayGphone";
		boolean installed = false;
		try {
			getPackageManager().getPackageInfo(pkgName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private void checkPackageInfo() {
		final PackageManager pm = getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			Log.i(packageInfo.applicationInfo.loadLabel(pm).toString() + ": ",
					packageInfo.packageName);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the prepay URL is handled; the request fields come from OrderModel's static fields, not
	 * from jo.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/wxpay/wx-beforepay")) {
			PayReq request = new PayReq();
			request.appId = "YOUR_WEIXIN_APP_ID";
			 request.partnerId = "YOUR_WEIXIN_PARTNER_ID"; // 微信支付分配的商户号
			request.prepayId = OrderModel.prepayid; // 预支付交易会话ID
			request.nonceStr = OrderModel.noncestr; // 随机字符串
			request.timeStamp = OrderModel.timestamp; // 时间戳
			request.packageValue = OrderModel.wx_package;
			request.sign = OrderModel.sign; // 签名
			// sendReq hands the request to the WeChat app, and the payment outcome is not reported
			// back to this method.
			mWeixinAPI.sendReq(request);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super so no more events reach the page once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 收到对应的事件消息后退出当前页面
	 * 
	 * @param event
	 */
	public void onEvent(Object event) {
		// Only a message whose what is 14 finishes the page; other what values are ignored.
		Message message = (Message) event;
		if (message.what == 14) {
			finish();
		}
	}

	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(this, false, null);
	}

	public void setExitSwichLayout() {
		SwitchLayout.ScaleSmall(E4_AccountsRechargeActivity.this, true, null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) finishes directly and consumes the key; repeats of
		// a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps the two radio ids to tag_pay; any other id leaves it unchanged.
	 */
	class on_check implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_weixin_pay_account:
				tag_pay = "wx";
				break;
			case R.id.rb_zhifubao_pay_account:
				tag_pay = "zfb";
				break;
			}
		}
	}

	class on_pay implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mRechargeMoney2 == null) { // D3/D4 pass no amount: the tile handler takes the typed one
				E4_AccountsRechargeActivity.this.onClick(tag_pay == "wx" ? mWeixin : mZhifubao);
			} else if (tag_pay == "wx") {
				if (mWeixinAPI.isWXAppInstalled()) {
					// With an amount from the Intent, this pay button uses it and the Intent's order
					// number. The tile handler in onClick uses the typed amount and an empty order
					// number instead.
					mOrderModel.wxpayWXBeforePay(mRechargeMoney2, mMobilePhone,mOrderSn);
				} else {
					Utils.toastView(E4_AccountsRechargeActivity.this, "未安装微信客户端");
				}
			} else if (tag_pay == "zfb") {
				if (appIsInstalled()) {
					Intent intent = new Intent(
							E4_AccountsRechargeActivity.this,
							AlixPayActivity.class);
					intent.putExtra(MOBILE_PHONE, mMobilePhone);
					intent.putExtra(RECHARGE_MONEY,
							mRechargeMoney2);
					System.out.println(mOrderSn);
					// Only this route forwards the order number to AlixPayActivity; the tile route
					// sends none.
					intent.putExtra(ORDER_SN,
							mOrderSn);
					startActivityForResult(intent, REQUEST_ALIPAY);
				} else {
					Utils.toastView(E4_AccountsRechargeActivity.this, "未安装支付宝钱包");
				}
			}
		}
	}

}
