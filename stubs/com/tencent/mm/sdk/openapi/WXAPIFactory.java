// Stand-in for the WeChat SDK (no WeChat app, nothing is paid). sendReq(PayReq) answers UNPAID
// (errCode -2, cancelled) the way WeChat does: on the main thread it starts
// <package>.wxapi.WXPayEntryActivity with the answer in the Intent; handleIntent reads it back and calls
// onResp. Only a test's own call WXAPIFactory.setNextPayResult(errCode) changes the answer, for the next
// pay request only (0 = paid). isWXAppInstalled() is true unless -Dwechat.installed=false.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final int UNPAID = -2;
	private static final String EXTRA_TYPE = "wxapi_command_type";
	private static final String EXTRA_ERRCODE = "wxapi_errcode";
	private static int nextPayResult = UNPAID;

	/** For tests only: the errCode the next pay request answers with (0 = paid). */
	public static void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new API(context);
	}

	private static class API implements IWXAPI {
		private final Context context;

		API(Context context) {
			this.context = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		/**
		 * Reads a property here; the real SDK checks the device for WeChat.
		 */
		public boolean isWXAppInstalled() {
			return Boolean.parseBoolean(System.getProperty("wechat.installed", "true"));
		}

		public boolean sendReq(BaseReq req) {
			// Unlike the real SDK, share requests are dropped with false.
			if (!(req instanceof PayReq)) {
				return false;
			}
			String pkg = context.getPackageName();
			final Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
					.putExtra(EXTRA_TYPE, PayResp.TYPE).putExtra(EXTRA_ERRCODE, nextPayResult);
			nextPayResult = UNPAID;
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					context.startActivity(answer);
				}
			});
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, UNPAID);
			handler.onResp(resp);
			return true;
		}
	}
}
