package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;

public class F2_QandAActivityTest extends AppTestBase {

    @Test
    public void eachQuestionShowsAndHidesItsAnswer() {
        int[] q = {R.id.ll_question, R.id.ll_question2, R.id.ll_question3, R.id.ll_question4, R.id.ll_question5,
                R.id.ll_question6, R.id.ll_question7, R.id.ll_question8, R.id.ll_question9};
        int[] ans = {R.id.ll_answer, R.id.ll_answer2, R.id.ll_answer3, R.id.ll_answer4, R.id.ll_answer5,
                R.id.ll_answer6, R.id.ll_answer7, R.id.ll_answer8, R.id.ll_answer9};
        F2_QandAActivity a = start(F2_QandAActivity.class, null);
        assertEquals("常见问答", ((TextView) a.findViewById(R.id.top_view_title)).getText().toString());
        // Each pass ends with its answer closed, so the next pass starts with all answers hidden.
        for (int i = 0; i < q.length; i++) {
            assertEquals(View.GONE, a.findViewById(ans[i]).getVisibility());
            click(a, q[i]);
            assertEquals(View.VISIBLE, a.findViewById(ans[i]).getVisibility());
            // Opening one answer must leave every other one not visible. At most one answer is
            // open at a time.
            for (int j = 0; j < q.length; j++) if (j != i) assertNotEquals(View.VISIBLE, a.findViewById(ans[j]).getVisibility());
            // A second click on the same question closes its answer.
            click(a, q[i]);
            assertEquals(View.GONE, a.findViewById(ans[i]).getVisibility());
        }
        click(a, R.id.top_view_back);
        assertTrue(a.isFinishing());
    }
}
