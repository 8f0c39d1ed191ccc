package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class A2_RedpacketActivityTest extends AppTestBase {

    /**
     * Clearing earlier toasts means a toast with the same text from a previous tap cannot satisfy
     * the wait.
     */
    private static void activate(A2_RedpacketActivity a, String card, String toast) {
        ShadowToast.reset();
        type(a, R.id.coupon_edit, card);
        click(a, R.id.btn_activate);
        waitForToast(toast);
    }

    @Test
    public void aCardAddsItsValueToTheBalanceOnce() throws Exception {
        signedIn("13650000051", "secret1");
        A2_RedpacketActivity a = start(A2_RedpacketActivity.class, null);
        activate(a, "EZD100001", "激活成功,请查看您的余额");
        // A separate model asks the server for the balance, so the check does not depend on what
        // the screen shows.
        UserModel m = new UserModel(RuntimeEnvironment.getApplication());
        m.addResponseListener((url, jo, status) -> { });
        m.getBalance();
        waitFor(() -> m.balance.length() > 0);
        assertEquals("100.00", m.balance);

        // Reusing the same card is refused.
        activate(a, "EZD100001", "该卡已被使用");
        activate(a, "", "卡号无效"); // no check here: the server answers
    }
}
