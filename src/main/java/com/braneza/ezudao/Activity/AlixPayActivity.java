package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.BeeFramework.activity.BaseActivity;
import com.alipay.sdk.app.PayTask;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.MessageConstant;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;

/**
 * Alipay payment of an order or a recharge (extras order_sn, recharge_money, mobile_phone): runs the
 * Alipay SDK's PayTask off the main thread; on resultStatus 9000 (paid) it posts PAY_SUCCESS (14)
 * as wxapi/WXPayEntryActivity does. It toasts the outcome and closes; callers read no result.
 */
public class AlixPayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds quoted key=value pairs joined by &. A missing extra is concatenated as the text
		// "null".
		final String orderInfo = "out_trade_no=\"" + getIntent().getStringExtra("order_sn") + "\"&total_fee=\""
				+ getIntent().getStringExtra("recharge_money") + "\"&body=\"" + getIntent().getStringExtra("mobile_phone") + "\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		// PayTask.pay blocks until the payment ends, so it runs on its own thread. The result is
		// posted back to the main looper because onPayResult shows toasts and finishes.
		new Thread() {
			public void run() {
				final String result = new PayTask(AlixPayActivity.this).pay(orderInfo, true);
				handler.post(new Runnable() {
					public void run() {
						onPayResult(result);
					}
				});
			}
		}.start();
	}

	private void onPayResult(String result) {
		// Only status 9000 counts as paid. Any other status, or a null result, is reported as a
		// failure.
		if (result != null && result.contains("resultStatus={9000}")) {
			Utils.toastView(this, getString(R.string.pay_success));
			Message msg = new Message();
			msg.what = MessageConstant.PAY_SUCCESS;
			EventBus.getDefault().post(msg);
		} else {
			Utils.toastView(this, getString(R.string.pay_fail));
		}
		finish();
	}
}
