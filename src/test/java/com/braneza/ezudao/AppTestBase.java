package com.braneza.ezudao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braneza.ezudao.Activity.A1_SigninActivity;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.ENUM_VERIFYCODE_TYPE;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.network.ResquestClient;
import com.external.eventbus.EventBus;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.MonthDay;
import java.time.ZoneOffset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import backend.Backend;

/** Runs the backend replacement and the ad server stand-in for a test class, with helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServers() throws Exception {
        Backend.start();
        AdServer.start(29901);
        // loopj runs every request with one shared HttpContext, where httpclient 4.5 stores each request's
        // connection and reads it back: one request at a time, so none reads another's released connection
        AsyncHttpClient client = client();
        client.getThreadPool().shutdown();
        client.setThreadPool(Executors.newSingleThreadExecutor());
    }

    /** The app's shared loopj client. */
    private static AsyncHttpClient client() throws ReflectiveOperationException {
        Field f = ResquestClient.class.getDeclaredField("client");
        f.setAccessible(true);
        return (AsyncHttpClient) f.get(null);
    }

    /** Lets this class's queued requests finish while the servers still answer. */
    @AfterClass
    public static void stopServers() throws Exception {
        ExecutorService pool = client().getThreadPool();
        pool.shutdown();
        pool.awaitTermination(30, TimeUnit.SECONDS);
        Backend.stop();
        AdServer.stop();
    }

    /** Robolectric never destroys the screens of earlier tests, which stay registered on the bus: start a fresh bus. */
    @Before
    public void freshEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private TimeZone zone;

    /** The app puts this year before a picked day, so a booking for tomorrow made on Dec 31 fails: keep off that day. */
    @Before
    public void offNewYearsEve() {
        zone = TimeZone.getDefault();
        for (int h : new int[]{14, -12}) {
            if (MonthDay.now().equals(MonthDay.of(12, 31))) TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(h)));
        }
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper until the condition holds (replies come back from loopj's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent);
        return c.setup().get();
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next started screen of that class, skipping others (started intents come back newest first). */
    protected static Intent started(Activity a, Class<?> cls) {
        Intent[] hit = {null};
        waitFor(() -> {
            for (Intent i = nextStarted(a); i != null && hit[0] == null; i = nextStarted(a)) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) hit[0] = i;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(EZudaoAppConst.USERINFO, Context.MODE_PRIVATE);
    }

    /** Makes an account through UserModel (code, check, signup), then signs in on A1_SigninActivity as a user does. */
    protected static USER signedIn(String mobile, String password) throws Exception {
        UserModel m = new UserModel(RuntimeEnvironment.getApplication());
        final String[] done = {null};
        m.addResponseListener((url, jo, status) -> done[0] = url);
        int type = ENUM_VERIFYCODE_TYPE.REGISTR.value();
        m.getVerifyCode2(mobile, type, 1);
        waitFor(() -> done[0] != null);
        done[0] = null;
        m.validCode(mobile, Backend.lastVerifyCode(mobile), type);
        waitFor(() -> done[0] != null);
        done[0] = null;
        m.signup(mobile, password, "用户" + mobile.substring(7), "");
        waitFor(() -> done[0] != null);
        A1_SigninActivity a = start(A1_SigninActivity.class, null);
        type(a, R.id.signin_mobile_phone, mobile);
        type(a, R.id.signin_password, password);
        click(a, R.id.signin_login);
        waitFor(() -> prefs().getBoolean("is_login", false));
        USER u = new USER();
        u.fromJson(new JSONObject(prefs().getString("user", "")));
        return u;
    }
}
