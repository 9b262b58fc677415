/*
 * Drives app start-up under Robolectric. The first test resolves the launcher intent, accepts the
 * consent dialog and follows the splash screen to login, printing each screen's text. The second
 * stores consent and a login beforehand, then checks the runtime permission prompt, its denial,
 * and the delayed hand-off to the main screen once everything is granted. The main looper is
 * advanced by hand, so the splash screen's delayed work runs only when the test idles it.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The launcher from the manifest, the consent dialog, then login or the main screen.
 * Also the README's start command: it prints what each screen shows.
 */
public class LaunchTest extends AppTest {

    @Test
    public void startsApp() throws Exception {
        // The same intent the home screen sends, limited to this package so resolveActivity can
        // only pick the app's own launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        // Granting first keeps the splash screen from stopping at a runtime permission request
        // once consent is given.
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // The splash screen showed its dialog during setup; Robolectric's record of the latest
        // dialog is how the test reaches it.
        Dialog consent = ShadowDialog.getLatestDialog();
        String shown = text(consent.getWindow().getDecorView());
        System.out.println("[start] consent: " + shown);
        assertTrue(shown.contains(app.getString(R.string.yinsi)));
        consent.findViewById(R.id.next).performClick();
        // Moves the paused looper 2000 ms forward so the splash screen's delayed jump runs;
        // without it no next activity would be recorded.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = started(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("[start] login: " + text(login.getWindow().getDecorView()));
    }

    @Test
    public void storedLoginGoesToMainOnceGranted() {
        // Consent already marked in the "onstart" preferences, so no consent dialog may appear.
        app.getSharedPreferences("onstart", 0).edit().putString("yinsi", "Y").commit();
        // With a loading marker and a chat password stored, the splash screen is expected to lead
        // to main rather than login.
        prefs().setString("loadingInfo", "loadingInfo");
        prefs().setString("chat_pwd", "token1");
        SplashActivity asking = start(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // Without granted permissions the splash screen asks, with request code 100, for storage,
        // location, camera and calling, in that order.
        ShadowActivity.PermissionsRequest req = shadowOf(asking).getLastRequestedPermission();
        assertEquals(100, req.requestCode);
        assertArrayEquals(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.CALL_PHONE}, req.requestedPermissions);
        // Robolectric records the system permission prompt as a started activity, so it is taken
        // here before later reads of started().
        Intent prompt = started(asking);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        // With rationale allowed for every permission, the denial below is followed by a fresh
        // request, which assertNotSame detects.
        for (String p : req.requestedPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        // All four answers are -1, which is PackageManager.PERMISSION_DENIED.
        shadowOf(asking).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1, -1, -1}));
        assertNotSame(req, shadowOf(asking).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        // After 3000 ms only the repeated prompt has started and nothing after it: no screen opens
        // while permissions stay denied.
        idleFor(3000);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(asking).getAction());
        assertNull(started(asking));

        grantAll();
        SplashActivity splash = start(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // 1900 ms is just short of the splash delay, so nothing has started yet; the next 100 ms
        // crosses it.
        idleFor(1900);
        assertNull(started(splash));
        idleFor(100);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        // Besides starting main, the splash screen is expected to finish itself.
        assertTrue(splash.isFinishing());
    }

    /**
     * Advances the main looper's clock by ms, running every task posted for that span.
     */
    private static void idleFor(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
