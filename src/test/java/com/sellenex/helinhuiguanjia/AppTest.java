package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.httptools.AppcationHome;
import com.sellenex.helinhuiguanjia.yunxin.utils.SealAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: starts the stub server on a free port and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected AppcationHome app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Command.TextUrl = "http://localhost:" + server.port() + "/api";
        Command.OfficialUrl = "http://localhost:" + server.port() + "/official";
        app = AppcationHome.getInstance();
        // The chat context is made once per process; each test has a new Application, so make it anew.
        Field chat = SealAppContext.class.getDeclaredField("mRongCloudInstance");
        chat.setAccessible(true);
        chat.set(null, null);
        SealAppContext.init(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive from background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the real LoginActivity and the stub server; returns the intent it starts. */
    protected Intent login(String phone, String password) {
        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
        screen.findViewById(R.id.login_mian_btn).performClick();
        waitFor(screen::isFinishing);
        return started(screen);
    }

    protected SharePreferenceUtil prefs() {
        return new SharePreferenceUtil(app);
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> controller(Class<T> cls) {
        return Robolectric.buildActivity(cls);
    }

    /** All visible text under the view, one string: what a person sees. */
    protected static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    protected void grantAll() {
        ShadowApplication sa = shadowOf(app);
        sa.grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.CALL_PHONE);
    }
}
