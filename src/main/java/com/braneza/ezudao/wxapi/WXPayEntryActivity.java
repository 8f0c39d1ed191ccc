/*
 * Receives the payment result the WeChat SDK sends back and reports it to the user. At creation
 * and on each new intent, the intent goes to the SDK, which calls onReq or onResp on this
 * activity. For a payment response, onResp closes the screen, shows a toast chosen by the result
 * code, and on success posts an event to the default EventBus.
 */
package com.braneza.ezudao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.external.eventbus.EventBus;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

  private IWXAPI mWeixinAPI = null;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    mWeixinAPI.handleIntent(getIntent(), this);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stored so a later getIntent returns this delivery rather than the intent that first started
    // the activity.
    setIntent(intent);
    mWeixinAPI.handleIntent(intent, this);
  }

  // 微信发送请求到第三方应用时，会回调到该方法
  @Override public void onReq(BaseReq req) {

  }

  // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
  @Override public void onResp(BaseResp resp) {
    // 5: 支付结果
    if (resp.getType() == 5) {
      finish();
     if(resp.errCode==0) {
       Utils.toastView(this, getString(R.string.pay_success));
       Message msg = new Message();
       // Posted only when errCode is 0, so bus subscribers learn of a successful payment but never
       // of the -1 case or of other failures.
       msg.what = 14;
       EventBus.getDefault().post(msg);
     }
      else if(resp.errCode==-1){
       Utils.toastView(this, getString(R.string.system_buys));
     }
      else {
       Utils.toastView(this, getString(R.string.pay_fail));
     }

    }
  }
}
