package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

public class E2_GroupListActivityTest extends AppTestBase {

    /** Posts as F2_PublishorderprojectActivity / F2_PublishGroupPayActivity do; returns the "tuan" of the reply. */
    private static JSONObject post(String path, Object... kv) {
        RequestParams p = new RequestParams();
        // Arguments are name/value pairs, with each value turned into a string; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], String.valueOf(kv[i + 1]));
        JSONObject[] reply = {null};
        ResquestClient.post("http://app.service.example/api" + path, p, new AsyncHttpResponseHandler() {
            public void onSuccess(int s, Header[] h, byte[] b) {
                try {
                    reply[0] = new JSONObject(new String(b, "UTF-8"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            public void onFailure(int s, Header[] h, byte[] b, Throwable e) {
                // Any HTTP failure fails the test at once.
                throw new AssertionError(e);
            }
        });
        waitFor(() -> reply[0] != null);
        // Returns null if the reply has no "tuan" object.
        return reply[0].optJSONObject("tuan");
    }

    private static JSONObject tuan(int uid, String address) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // Tomorrow at 15:00, project 1 with two technicians; only the address differs, so the rows
        // can be told apart.
        return post("/tuan/publish", "user_id", uid, "project_id", 1, "contact_phone", "13977120001", "contact_name", "吴",
                "technician_num", 2, "appointment_time", day + " 15:00", "reserved_time", 1, "address", address, "trafficprice", 0);
    }

    @Test
    public void groupOrdersShowTheirPayAndCancelStateAndOpenThePayScreen() throws Exception {
        int uid = signedIn("13977120001", "secret1").id;
        JSONObject unpaid = tuan(uid, "福华路1号"), paid = tuan(uid, "福华路2号"), canceled = tuan(uid, "福华路3号");
        // paid by WeChat as F2_PublishGroupPayActivity asks (trade no T<coupon>_<sn>), then noticed
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        // The trade number is "T0_" plus the order sn, that is coupon 0.
        m.wxpayWXBeforePay(paid.getString("transaction_price"), "13977120001", "T0_" + paid.getString("order_sn"));
        waitFor(() -> done[0]);
        Backend.payNotify(OrderModel.prepayid);
        post("/tuan/cancel", "uid", uid, "id", canceled.getInt("id"));

        E2_GroupListActivity a = start(E2_GroupListActivity.class, null);
        ListView l = a.findViewById(R.id.order_group_listview);
        waitFor(() -> l.getAdapter() != null);
        View[] rows = new View[3];
        // Header views are skipped. The test expects reverse order of creation: cancelled, paid,
        // then unpaid.
        for (int i = 0; i < 3; i++) rows[i] = l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
        assertEquals("已取消", text(rows[0], R.id.order_item_status_group));
        assertEquals("已支付", text(rows[1], R.id.order_item_status_group));
        assertEquals("待支付", text(rows[2], R.id.order_item_status_group));
        assertEquals("福华路1号", text(rows[2], R.id.order_item_address_group));
        assertEquals("全身推拿", text(rows[2], R.id.group_project_name));
        assertEquals("276.00元", text(rows[2], R.id.order_item_price_group));

        rows[2].findViewById(R.id.layout_grouplist).performClick();
        Intent open = nextStarted(a);
        assertEquals(F2_PublishGroupPayActivity.class.getName(), open.getComponent().getClassName());
        // GROUPPAY carries the id of the group order.
        assertEquals(unpaid.getInt("id"), open.getIntExtra("GROUPPAY", 0));
    }

    @Test
    public void aReplyOtherThanSucceedShowsSystemBusy() throws Exception {
        signedIn("13977120002", "secret1");
        // Replaces the stored user with an id the server does not know, so the reply is not a
        // success.
        prefs().edit().putString("user", "{\"id\":9999}").commit(); // a user the server does not know
        start(E2_GroupListActivity.class, null);
        waitForToast("系统繁忙");
    }
}
