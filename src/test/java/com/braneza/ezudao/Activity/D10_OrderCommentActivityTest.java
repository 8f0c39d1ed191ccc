package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.BeeFramework.model.BaseModel;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.CommentModel;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import backend.Backend;

/** Rating an order (D10) and the page shown once it is sent (D11). */
public class D10_OrderCommentActivityTest extends AppTestBase {

    /**
     * The listener is added before the call so a reply delivered at once is not missed. The model
     * is returned so its loaded fields can be read.
     */
    private static <M extends BaseModel> M await(M m, Consumer<M> call) {
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        call.accept(m);
        waitFor(() -> done[0]);
        return m;
    }

    /** An order of technician 1 tomorrow at this hour, moved on to this status; as D4 reads it. */
    private static ORDER_INFO order(int hour, int status) {
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        CONTENT text = new CONTENT();
        // The order is placed with an empty note.
        text.text = "";
        LOCATION at = new LOCATION();
        at.name = "福华路" + hour + "号";
        // Tomorrow at the given hour, 24 h × 3,600,000 ms ahead, keeps the order's time in the
        // future.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        int id = await(m, o -> o.publishOrder(1, day + " " + hour + ":00", 1, "138", text, at, "周", "13977170001", 1, 0, 1, 0, 0))
                .orderInfo.id;
        // The status is set on the backend directly, then the details are read back so the
        // ORDER_INFO carries it as D4 would pass it.
        Backend.setOrderStatus(id, status);
        return await(new OrderModel(RuntimeEnvironment.getApplication()), o -> o.getOrderDetails(id)).orderInfo;
    }

    @Test
    public void aRatingIsSentAndTheCompletePageFollows() throws Exception {
        signedIn("13977170001", "secret1");
        ORDER_INFO o = order(14, ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value());
        D10_OrderCommentActivity a = start(D10_OrderCommentActivity.class, new Intent().putExtra("order_info", o));
        assertEquals(o.order_sn, ((TextView) a.findViewById(R.id.comment_sn)).getText().toString());
        assertEquals("福华路14号", ((TextView) a.findViewById(R.id.comment_location)).getText().toString());
        // The price of 138 is shown with two decimals and "元".
        assertEquals("138.00元", ((TextView) a.findViewById(R.id.comment_price)).getText().toString());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(day + " 14:00", ((TextView) a.findViewById(R.id.comment_time)).getText().toString());

        // The fourth star is sent as rank 4.
        click(a, R.id.comment_star_four);
        type(a, R.id.comment_content, "手法很好");
        click(a, R.id.comment_submit);
        waitFor(a::isFinishing);
        Intent next = nextStarted(a);
        assertEquals(D11_OrderCommentCompleteActivity.class.getName(), next.getComponent().getClassName());
        D11_OrderCommentCompleteActivity done = start(D11_OrderCommentCompleteActivity.class, next);
        click(done, R.id.comment_complete_back);
        assertTrue(done.isFinishing());

        // Comments come newest first, so index 0 is the one just sent.
        CommentModel comments = await(new CommentModel(RuntimeEnvironment.getApplication()), c -> c.getCommentList(1));
        assertEquals(4, comments.dataList.get(0).rank);
        assertEquals("手法很好", comments.dataList.get(0).content.text);
        OrderModel after = await(new OrderModel(RuntimeEnvironment.getApplication()), m -> m.getOrderDetails(o.id));
        assertEquals(ENUM_ORDER_STATUS.OS_EMPLOYER_COMMENTED.value(), after.orderInfo.order_status);
    }

    @Test
    public void anOrderNotYetConfirmedCannotBeRated() throws Exception {
        signedIn("13977170002", "secret1");
        ORDER_INFO o = order(16, ENUM_ORDER_STATUS.OS_STARTED.value());
        D10_OrderCommentActivity a = start(D10_OrderCommentActivity.class, new Intent().putExtra("order_info", o));
        click(a, R.id.comment_submit);
        // The backend refuses the rating and the toast comes from its reply, so the screen stays
        // open.
        waitForToast("订单当前状态不能评价");
        assertFalse(a.isFinishing());
    }
}
