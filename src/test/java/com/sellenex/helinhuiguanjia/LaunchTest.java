package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 1: the launcher from the manifest, the consent dialog, then login or the main screen.
 * Also the README's start command: it prints what each screen shows.
 */
public class LaunchTest extends AppTest {

    @Test
    public void startsApp() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        String shown = text(consent.getWindow().getDecorView());
        System.out.println("[start] consent: " + shown);
        assertTrue(shown.contains(app.getString(R.string.yinsi)));
        consent.findViewById(R.id.next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = started(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("[start] login: " + text(login.getWindow().getDecorView()));
    }
}
