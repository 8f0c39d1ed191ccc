package com.braneza.ezudao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braneza.ezudao.Utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat share of E6_ShareActivity ("share_type" 1 = the app, 2 = the official account): sends the
 * web page to a WeChat chat and closes. WeChat's answer comes back here (handleIntent, onResp).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  private IWXAPI mWeixinAPI;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    mWeixinAPI.registerApp("YOUR_WX_APP_ID");
    // handleIntent is false when the intent carries no WeChat reply; this launch is then a share
    // request.
    if (!mWeixinAPI.handleIntent(getIntent(), this)) {
      // A missing "share_type" shares the app page (1).
      share(getIntent().getIntExtra("share_type", 1));
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    // A WeChat reply to a running instance arrives here; setIntent keeps getIntent() current.
    mWeixinAPI.handleIntent(intent, this);
  }

  private void share(int shareType) {
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = "http://app.service.example/share?type=" + shareType;
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = shareType == 2 ? "关注e足道公众号" : "e足道：上门推拿足疗";
    msg.description = "e足道，上门推拿、足疗与到店服务";
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.message = msg;
    // Sends to a chat, not to moments.
    req.scene = SendMessageToWX.Req.WXSceneSession;
    if (!mWeixinAPI.sendReq(req)) {
      // A failed send shows whether WeChat is missing or the send itself failed.
      Utils.toastView(this, mWeixinAPI.isWXAppInstalled() ? "分享失败" : "未安装微信");
    }
    // Closes right after sending. WeChat's reply arrives in a new launch through onCreate or
    // onNewIntent.
    finish();
  }

  @Override public void onReq(BaseReq req) {
  }

  @Override public void onResp(BaseResp resp) {
    // errCode 0 means shared and -2 means the user cancelled. Any other code counts as a failure.
    Utils.toastView(this, resp.errCode == 0 ? "分享成功" : resp.errCode == -2 ? "分享取消" : "分享失败");
    finish();
  }
}
