package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class E4_RechargeDetailActivityTest extends AppTestBase {

    @Test
    public void alipayPaysThePackageAndThePaidNoticeClosesTheScreen() throws Exception {
        signedIn("13977090001", "secret1");
        E4_RechargeActivity r = start(E4_RechargeActivity.class, null);
        ViewPager vp = r.findViewById(R.id.test_vp);
        // The packages load asynchronously, and clicking recharge before the pager has an adapter
        // would start no detail screen.
        waitFor(() -> vp.getAdapter() != null);
        click(r, R.id.btn_recharge);
        Intent detail = nextStarted(r);

        E4_RechargeDetailActivity a = start(E4_RechargeDetailActivity.class, detail);
        assertEquals("充值200元赠送20元", ((TextView) a.findViewById(R.id.tv_recharge_detail_detail)).getText().toString());
        ((RadioButton) a.findViewById(R.id.rb_zhifubao_pay_select)).setChecked(true);
        click(a, R.id.btn_pays);
        // The first tap fails because no Alipay app is installed, so the check runs before any pay
        // screen is started.
        assertEquals("未安装支付宝钱包", ShadowToast.getTextOfLatestToast());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering a package under the Alipay app's name is what lets the second tap reach
        // AlixPayActivity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        click(a, R.id.btn_pays);
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AlixPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("200", pay.intent.getStringExtra("recharge_money"));
        assertEquals("13977090001", pay.intent.getStringExtra("mobile_phone"));
        assertEquals(detail.getStringExtra("order_sn"), pay.intent.getStringExtra("order_sn"));

        // This status is queued for the next PayTask call. With it the pay screen finishes and
        // takes the detail screen down too.
        PayTask.setNextResultStatus("9000");
        AlixPayActivity p = start(AlixPayActivity.class, pay.intent);
        waitFor(p::isFinishing);
        assertTrue(a.isFinishing());
        // 0 equals Activity.RESULT_CANCELED, so the detail screen closes without a success result
        // code.
        assertEquals(0, shadowOf(a).getResultCode());
    }
}
