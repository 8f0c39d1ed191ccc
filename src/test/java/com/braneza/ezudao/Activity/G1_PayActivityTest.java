package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;

public class G1_PayActivityTest extends AppTestBase {

    @Test
    public void theEmptyPayScreenIsTitledAndBackCloses() {
        // This opens with no intent extras. The screen still gets its title and back closes it.
        G1_PayActivity a = start(G1_PayActivity.class, null);
        assertEquals("支付", ((TextView) a.findViewById(R.id.top_view_title)).getText().toString());
        click(a, R.id.top_view_back);
        assertTrue(a.isFinishing());
    }
}
