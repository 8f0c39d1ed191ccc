package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Project;

import org.junit.Test;

public class B1_TechnicianInfoActivityTest extends AppTestBase {

    /**
     * The adapter is set only after the projects load, so callers wait for it before counting
     * rows.
     */
    private static ListView projects(B1_TechnicianInfoActivity a) {
        ListView list = a.findViewById(R.id.lv_service_project);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void theProfileShowsWithTheNewestCommentAndTheBookableProjects() {
        B1_TechnicianInfoActivity a = start(B1_TechnicianInfoActivity.class, A2_TechMapActivityTest.technician("李师傅"));
        assertEquals("李师傅", text(a, R.id.technician_name));
        assertEquals("E001", text(a, R.id.technician_worknum));
        assertEquals("从业6年", text(a, R.id.service_work_time));
        assertEquals("籍贯：湖南", text(a, R.id.technician_place));
        assertEquals("擅长推拿与肩颈调理", text(a, R.id.txt_brief));
        assertEquals("服务120单", text(a, R.id.technician_service));
        // The comment count and the newest comment come in separately from the profile, so this
        // waits on the count before checking the comment fields.
        waitFor(() -> text(a, R.id.tv_comment).equals("( 2 ) 条"));
        // The commenter's phone is shown with its middle four digits masked.
        assertEquals("137****5678", text(a, R.id.b1_comment_name));
        assertEquals("05-03 21:00", text(a, R.id.b1_comment_date));
        assertEquals("准时到达", text(a, R.id.b1_comment_content));
        ListView list = projects(a);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("全身推拿", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_project_name)).getText().toString());

        click(a, R.id.rl_comment_bg);
        Intent all = nextStarted(a);
        assertEquals(B2_CommentDetailActivity.class.getName(), all.getComponent().getClassName());
        // The technician passed in is handed on unchanged to the full comment list.
        assertEquals(1, ((SIMPLE_USER) all.getSerializableExtra("technician_info")).id);
    }

    @Test
    public void bookingAProjectAsksForSignInFirstThenGoesOnToTheBooking() throws Exception {
        signedIn("13650000061", "secret1");
        // Clearing the prefs signs the app out locally while the account still exists, so the
        // booking first asks for a sign-in.
        prefs().edit().clear().commit();
        B1_TechnicianInfoActivity a = start(B1_TechnicianInfoActivity.class, A2_TechMapActivityTest.technician("王师傅"));
        ListView list = projects(a);
        // Row 1 is 肩颈调理. The view may be null because only the position is used.
        list.performItemClick(null, 1, 1);
        Intent signin = nextStarted(a);
        assertEquals(A1_SigninActivity.class.getName(), signin.getComponent().getClassName());
        // "expire" 1 is what the sign-in screen is opened with from here.
        assertEquals(1, signin.getIntExtra("expire", 0));

        A1_SigninActivity s = start(A1_SigninActivity.class, signin);
        type(s, R.id.signin_mobile_phone, "13650000061");
        type(s, R.id.signin_password, "secret1");
        click(s, R.id.signin_login);
        // After signing in, the screen finishes and goes on to the booking chosen before it, with
        // the same project and technician.
        waitFor(s::isFinishing);
        Intent book = nextStarted(s);
        assertEquals(B1_TechProjectInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("肩颈调理", ((Project) book.getSerializableExtra("project_info")).getProject_name());
        assertEquals("王师傅", ((SIMPLE_USER) book.getSerializableExtra("technician_info")).nickname);
        assertEquals("me_reserve", book.getStringExtra("me_reserve"));

        // The same list is tapped again. The session now exists, so no sign-in screen comes
        // between.
        list.performItemClick(null, 0, 0); // now signed in: straight to the booking
        book = nextStarted(a);
        assertEquals(B1_TechProjectInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("足疗", ((Project) book.getSerializableExtra("project_info")).getProject_name());
    }
}
