/*
 * Checks the settings screen against stored state. Clearing the cache must empty a preference file
 * and the order_state table, and logging out must wipe the login preferences and restart at
 * LoginActivity. Three entries must open their screens. Activities are built directly with
 * Robolectric from the Intent that the previous activity started, so navigation is checked through
 * started(...) rather than by real task switching. The main looper's clock is advanced in measured
 * steps with idleFor to pin down when the cache dialog closes.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.activity.AboutActivity;
import com.sellenex.helinhuiguanjia.activity.ChangeActivity;
import com.sellenex.helinhuiguanjia.activity.FankuiActivity;
import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.activity.SettingActivity;
import com.sellenex.helinhuiguanjia.dao.OrderStateDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The settings screen (clear cache, logout, its entries). */
public class SettingsTest extends AppTest {

    @Test
    public void clearCacheEmptiesCacheAndOrderStates() throws Exception {
        // A preference file named mlgj_cache, seeded with one entry so that clearing can be
        // observed.
        SharePreferenceUtil cache = new SharePreferenceUtil(app, "mlgj_cache");
        cache.setString("home", "{}");
        OrderStateDao orders = new OrderStateDao(app);
        // getCount runs first so that the DAO creates mlgj.db and its table; openDatabase with
        // flags 0 opens read-write without creating, so the file must already exist.
        orders.getCount();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mlgj.db").getPath(), null, 0);
        db.execSQL("insert into order_state (mobile_phone) values ('13800000001')");
        db.close();
        // The row inserted with raw SQL is counted by the DAO, proving both use the same table.
        assertEquals(1, orders.getCount());
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.setting_main_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("正在清除缓存"));
        // Clearing has already happened when the dialog appears, before any idling.
        assertEquals("", cache.getString("home", ""));
        assertEquals(0, orders.getCount());
        // At 1900 ms the dialog is still up with no toast, and at 2000 ms it is closed with the
        // success toast, so the close is delayed by about two seconds.
        idleFor(1900);
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        idleFor(100);
        assertFalse(dialog.isShowing());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsLoginAndReturnsToLogin() {
        // The Intent returned by login is used to start MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(StubServer.NORMAL_PHONE, StubServer.NORMAL_PASSWORD)).setup().get();

        main.findViewById(R.id.mian_lil4).performClick();
        // Clicking mian_lil4 on MainActivity starts the settings screen, and started(main) yields
        // that Intent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(main)).setup().get();
        settings.findViewById(R.id.setting_main_quit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(text(confirm.getWindow().getDecorView()).contains("确定要退出吗？"));
        // Confirming logout clears three login preferences and finishes both MainActivity and the
        // settings screen.
        confirm.findViewById(R.id.dialog_yes).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("", prefs().getString("chat_pwd", ""));
        assertEquals("", prefs().getString("user_id", ""));
        assertEquals("", prefs().getString("loadingInfo", ""));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        Intent next = started(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the CLEAR_TASK bit is required; other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void entriesOpenTheirScreens() {
        SettingActivity settings = start(SettingActivity.class);
        // entries, screens and titles are parallel arrays matched by index.
        int[] entries = {R.id.setting_mian_change, R.id.setting_main_fankui, R.id.setting_main_about};
        Class<?>[] screens = {ChangeActivity.class, FankuiActivity.class, AboutActivity.class};
        String[] titles = {"修改密码", "意见反馈", "关于我们"};
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            Intent next = started(settings);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // asSubclass is needed because screens holds Class<?>, while buildActivity takes an
            // Activity class.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertTrue(text(screen.getWindow().getDecorView()).contains(titles[i]));
        }
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due within that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
