package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class E1_FeedbackActivityTest extends AppTestBase {

    @Test
    public void anOpinionIsSentAndTheScreenCloses() throws Exception {
        signedIn("13977040001", "secret1");
        E1_FeedbackActivity a = start(E1_FeedbackActivity.class, null);
        // Whitespace only counts as empty.
        type(a, R.id.feedback_content, "   ");
        click(a, R.id.feedback_submit);
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.feedback_content, "技师很准时");
        click(a, R.id.feedback_submit);
        // The screen closes only after the server has replied.
        waitForToast("感谢您的反馈");
        assertTrue(a.isFinishing());
    }
}
