package com.braneza.ezudao.Activity;

import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.book;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.CommentModel;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class B2_CommentDetailActivityTest extends AppTestBase {

    /** A finished order with 王师傅, rated as D10_OrderCommentActivity rates it. */
    private static void rated(String text) {
        ORDER_INFO o = book(2, 2, 1, 14, 0);
        Backend.setOrderStatus(o.id, ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value());
        CommentModel m = new CommentModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        // The listener goes on before the call so that a quick reply cannot be missed.
        m.addResponseListener((url, jo, status) -> done[0] = true);
        m.publishComment(o.id, 5, text);
        waitFor(() -> done[0]);
    }

    private static int rows(ListView list) {
        // The list is wrapped for its footer. The wrapped adapter counts only the comments.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String row(ListView list, int i, int id) {
        View v = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The load-more footer of the list ("查看更多"). */
    private static View footer(ListView list) {
        // The footer is the last row of the outer adapter. Its first child is the view that is
        // shown, hidden and clicked.
        return ((android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * A 400 px drag down from the top fires pull-to-refresh. Idling the main looper runs what the
     * gesture posted.
     */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allCommentsListNewestFirstAndPageByPullingUpAndDown() throws Exception {
        signedIn("13650000121", "secret1");
        // Ten new comments plus the one already there ("足疗很棒") make 11. That fills a page of 10,
        // so the footer shows.
        for (int i = 1; i <= 10; i++) rated("好评" + i);
        Intent t = new Intent().putExtra("technician_info",
                A2_TechMapActivityTest.technician("王师傅").getSerializableExtra("technician_info"));
        B2_CommentDetailActivity a = start(B2_CommentDetailActivity.class, t);
        ListView list = a.findViewById(R.id.comment_detail_list);
        waitFor(() -> rows(list) == 10);
        assertEquals("好评10", row(list, 0, R.id.comment_item_content));
        assertEquals("136****0121", row(list, 0, R.id.comment_item_mobile));
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
        // The second page brings only the oldest, fewer than a page, so the footer is hidden.
        waitFor(() -> rows(list) == 11);
        assertEquals("足疗很棒", row(list, 10, R.id.comment_item_content)); // the oldest
        assertEquals(View.GONE, footer(list).getVisibility());

        rated("新的好评");
        pullDown(list);
        waitFor(() -> row(list, 0, R.id.comment_item_content).equals("新的好评"));
        // A refresh reloads the first page only: 10 rows again, not 12.
        assertEquals(10, rows(list));
        assertEquals(View.VISIBLE, footer(list).getVisibility());
    }
}
