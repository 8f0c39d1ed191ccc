/*
 * Robolectric tests of the coupon screen run against the backend: redeeming codes through the
 * activation dialog, picking a coupon for a published order, and what the screen shows when nobody
 * is signed in. Each test signs in with its own phone number. The redeem helper drives the dialog
 * and waits for the toast that answers it. The title helper builds a list row through the adapter,
 * so a row can be read without being laid out.
 */
package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import backend.Backend;

public class A1_CouponActivityTest extends AppTestBase {

    /** Types a code into the "兑换" dialog and activates it. */
    private static void redeem(A1_CouponActivity a, String code) {
        // The right-hand title text opens the activation dialog, and the latest dialog is the one
        // it just showed.
        click(a, R.id.top_view_right_text);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.coupon_edit)).setText(code);
        d.findViewById(R.id.btn_activate).performClick();
        // Toasts are cleared after the tap, so the wait below ends only on a toast shown after
        // this point, such as the server's answer. Without the reset, a toast left over from an
        // earlier redeem would end the wait at once.
        ShadowToast.reset();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Builds a fresh view for the row from the adapter instead of reading a laid-out child, so any
     * position can be read even if it is off screen.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.coupon_title)).getText().toString();
    }

    @Test
    public void redeemingACodeAddsItToMyUsableCoupons() throws Exception {
        signedIn("13650000011", "secret1");
        A1_CouponActivity a = start(A1_CouponActivity.class, null);
        // Before any redeem the account has no coupons, which the screen shows through the empty
        // layout.
        waitFor(() -> a.findViewById(R.id.coupon_empty_layout).getVisibility() == View.VISIBLE);

        click(a, R.id.top_view_right_text);
        // An empty code is refused inside the dialog itself, so the toast is already there and the
        // test does not wait for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_activate).performClick();
        assertEquals("激活码不能为空", ShadowToast.getTextOfLatestToast());
        redeem(a, "OLD10");
        assertEquals("优惠码已过期", ShadowToast.getTextOfLatestToast());
        redeem(a, "NEW20");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        ListView list = a.findViewById(R.id.list_coupon);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("新人立减券", title(list, 0));
        // Redeeming the same code a second time is refused with its own message instead of adding
        // a second coupon.
        redeem(a, "NEW20");
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        // Backend.overPlainHttp must be false for both the redeem path and the list path.
        assertFalse(Backend.overPlainHttp("/api/promote/create") || Backend.overPlainHttp("/api/promote/item-list"));

        ((RadioButton) a.findViewById(R.id.r_coupon_yi)).setChecked(true);
        // Checking the other tab reloads the list for that tab, which has nothing, so the empty
        // layout comes back and the list is hidden.
        waitFor(() -> a.findViewById(R.id.coupon_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void onlyACouponThatFitsTheOrderCanBePicked() throws Exception {
        signedIn("13650000012", "secret1");
        A1_CouponActivity mine = start(A1_CouponActivity.class, null);
        redeem(mine, "NEW20");
        redeem(mine, "TUAN50");
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        m.addResponseListener((url, jo, status) -> { });
        LOCATION at = new LOCATION();
        at.name = "深圳市民中心";
        // The digits and colon in the pattern are not pattern letters, so they stay literal;
        // adding 86400000 ms, which is one day, gives tomorrow at 14:00.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd 14:00").format(new Date(System.currentTimeMillis() + 86400000L));
        m.publishOrder(1, tomorrow, 1, "138", new CONTENT(), at, "用户0012", "13650000012", 1, 1, 1, 0, 0);
        // The order must exist before the picker opens, because its order_sn goes into the
        // picker's intent.
        waitFor(() -> m.orderInfo != null);

        A1_CouponActivity a = start(A1_CouponActivity.class, new Intent().putExtra("tag", 10)
                .putExtra("ordersn", m.orderInfo.order_sn).putExtra("moduletype", 1));
        ListView list = a.findViewById(R.id.list_coupon2);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("仅限团单", title(list, 0)); // TUAN50 does not fit a service order
        // Tapping the coupon that does not fit leaves the screen open. Tapping the fitting one at
        // position 1 closes it with result code 1 and passes its title, price, minimum and id as
        // extras.
        list.performItemClick(null, 0, 0);
        assertFalse(a.isFinishing());
        list.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        Intent picked = shadowOf(a).getResultIntent();
        assertEquals("新人立减券", picked.getStringExtra("TITLE"));
        assertEquals(20, picked.getIntExtra("PRICE", 0));
        assertEquals(100, picked.getIntExtra("PRICEMIN", 0));
        assertTrue(picked.getIntExtra("ID", 0) > 0);
    }

    @Test
    public void withoutAUserTheListFailsAndTheGuideShowsUntilTapped() {
        A1_CouponActivity a = start(A1_CouponActivity.class, null);
        waitForToast("用户不存在");
        assertEquals(View.VISIBLE, a.findViewById(R.id.coupon_error).getVisibility());
        // The guide popup appears only after a delay, so the main looper is run for 500 ms before
        // looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        android.widget.PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        guide.getContentView().performClick();
        assertFalse(guide.isShowing());
        // Dismissing the guide stores is_first_run_coupon_guide as false.
        assertFalse(prefs().getBoolean("is_first_run_coupon_guide", true));
    }
}
