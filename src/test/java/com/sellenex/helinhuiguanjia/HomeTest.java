/*
 * Exercises the home tab against the stub server. The figures it shows are compared with what the
 * server returns for the same session and community, asked through ask(), and the tests check when
 * they are cached under home_data and read back. Others cover pull to refresh, switching
 * community, a rejected session, starting offline, and the shortcut buttons, including the
 * broadcast one of them sends. Most tests begin with main(), which grants permissions, logs in as
 * the admin and builds MainActivity from the intent the login started.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.activity.*;
import com.sellenex.helinhuiguanjia.fragment.HomeFragment;
import com.sellenex.helinhuiguanjia.fragment.ProwledFragment;
import com.sellenex.helinhuiguanjia.lingling.activity.LLKActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import stubserver.StubServer;

/** The home tab's figures, their cache, pull to refresh, switching community, shortcuts. */
public class HomeTest extends AppTest {
    /**
     * Permission one receiver is registered with in the last part of the shortcut test.
     */
    private static final String MLMISSION = "com.sellenex.helinhuiguanjia.permission.MLMISSION";

    @Test
    public void figuresMatchServerAndNextStartReadsCache() throws Exception {
        // The expected figures come from a second request for community 101, so the test follows
        // whatever the stub server's data says.
        MainActivity main = main();
        String[] want = figures(ask("101"));
        waitFor(() -> want[0].equals(text(main, R.id.tv_notice_title)));
        assertFiguresShown(main, want);
        assertTrue(ACache.get(app).getAsString("home_data").contains(want[0]));

        // With the server stopped, a fresh MainActivity can get the figures only from the cache
        // the first one wrote.
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertFiguresShown(again, want);
    }

    @Test
    public void pullRefetchesAndReplacesCache() throws Exception {
        Intent next = login();
        // A real reply is edited into a stale one, with a changed notice and repair count, and
        // cached with a lifetime that outlasts the test, so the screen must show it first.
        JSONObject stale = ask("101");
        stale.getJSONObject("return_data").getJSONObject("notice").put("msg_name", "旧通知");
        stale.getJSONObject("return_data").getJSONObject("repari_data").put("repair_nums", 99);
        ACache.get(app).put("home_data", stale.toString(), 3600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertEquals("旧通知", text(main, R.id.tv_notice_title));
        assertEquals("99", text(main, R.id.tv_undistributed_order));

        // The pull must fetch again and overwrite both the screen and the cached copy.
        pull(main.findViewById(R.id.home_fragment_pull));
        String[] want = figures(ask("101"));
        waitFor(() -> want[0].equals(text(main, R.id.tv_notice_title)));
        assertFiguresShown(main, want);
        assertFalse(ACache.get(app).getAsString("home_data").contains("旧通知"));
    }

    @Test
    public void switchingCommunityStoresTellsServerAndReloads() throws Exception {
        MainActivity main = main();
        // Before the switch, the server records community 101 for the admin.
        waitFor(() -> "101".equals(current("u1001")));
        View home = main.findViewById(R.id.rl_rootview);
        View comm = home.findViewById(R.id.comm_show);
        // Tapping the title opens the community panel and hides the bottom tab bar while it is
        // open.
        home.findViewById(R.id.header_middle).performClick();
        idle();
        assertEquals(View.VISIBLE, comm.getVisibility());
        assertEquals(View.GONE, main.main_lil.getVisibility());
        ListView lv = home.findViewById(R.id.list);
        assertEquals(2, lv.getAdapter().getCount());
        // Picks the second of the two communities and confirms in the dialog that follows.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("102", prefs().getString("community_id", ""));
        assertEquals("和邻雅苑", prefs().getString("community_name", ""));
        assertEquals("和邻雅苑", ((TextView) home.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.GONE, comm.getVisibility());
        assertEquals(View.VISIBLE, main.main_lil.getVisibility());
        String[] want = figures(ask("102"));
        // Waits until both the new figures and the server's own record show 102, so the change was
        // sent as well as stored.
        waitFor(() -> want[0].equals(text(main, R.id.tv_notice_title)) && "102".equals(current("u1001")));
        assertFiguresShown(main, want);
        assertTrue(ACache.get(app).getAsString("home_data").contains(want[0]));
    }

    @Test
    public void failedReplyIsNotCached() throws Exception {
        Intent next = login();
        // Swapping in a session the server rejects makes the home request fail; the error reply
        // must not be cached.
        String session = prefs().getString("session_rndid", "");
        prefs().setString("session_rndid", "expired");
        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ACache.get(app).getAsString("home_data"));

        // With the real session back, a new screen loads normally, so the failure left nothing
        // that blocks it.
        prefs().setString("session_rndid", session);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] want = figures(ask("101"));
        waitFor(() -> want[0].equals(text(main, R.id.tv_notice_title)));
    }

    @Test
    public void offlineWithoutCacheWarns() {
        // Prefs are set by hand instead of logging in, as there is no network; with no cache
        // either, only the warning toast appears and the notice stays empty.
        prefs().setString("user_id", "u1001");
        prefs().setString("community_id", "101");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.tv_notice_title));
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        MainActivity main = main();
        View home = main.findViewById(R.id.rl_rootview);
        // Each row holds a shortcut id, the screen it must start, and text that screen must show
        // once running, or null to only start it; the complaint and consultation shortcuts start
        // the same activity and are told apart by that text.
        Object[][] table = {
                {R.id.home_fragment_rel_kaoq, PersonCountActivity.class, "2024|年|05|月"},
                {R.id.home_fragment_rel_baos, RepairsActivity.class, null},
                {R.id.home_fragment_rel_xunc, PatrolActivity.class, null},
                {R.id.home_fragment_rel_chax, SearchInformationActivity.class, null},
                {R.id.home_fragment_rel_paig, AssignWorkActivity.class, null},
                {R.id.home_fragment_rel_chaob, AptitudeActivity.class, null},
                {R.id.home_fragment_rel_fuw, QingNianHuiActivity.class, null},
                {R.id.home_fragment_rel_fangk, CallerActivity.class, null},
                {R.id.rl_address_book, AddressListActivity.class, null},
                {R.id.home_fragment_lil2, InfoNoticeActivity.class, null},
                {R.id.rl_manager_service, ManagerServiceActivity.class, null},
                {R.id.toushu, ComplainActivty.class, "投诉"},
                {R.id.zixun, ComplainActivty.class, "咨询"},
                {R.id.rl_owner_audit, OwnerAuditActivity.class, null},
                {R.id.rl_work_paring_charge, ParkingChargeActivity.class, null},
                {R.id.rl_fee_scale, FeeScaleActivity.class, null},
                {R.id.tv_zxing, LLKActivity.class, null},
                {R.id.header_right, VisitorWalkActivity.class, null}};
        for (Object[] row : table) {
            home.findViewById((Integer) row[0]).performClick();
            Intent next = started(main);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // Running each screen with the intent it was given makes a crash during its setup fail
            // the test.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], next).setup().get();
            idle();
            if (row[2] != null) {
                waitFor(() -> text(screen.getWindow().getDecorView()).contains((String) row[2]));
            }
        }

        // This shortcut switches tabs instead of starting a screen: the ProwledFragment tab
        // becomes visible and home is hidden.
        home.findViewById(R.id.home_fragment_rel_gongd).performClick();
        idle();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(1) instanceof ProwledFragment && tabs.get(1).isVisible() && tabs.get(0).isHidden());
        // Back to the home tab so its views are showing for the next shortcut.
        main.SelectTab(R.id.mian_lil1);
        idle();

        // Clearing the declared permissions and denying MLMISSION leaves the app without it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        shadowOf(app).denyPermissions(MLMISSION);
        List<Integer> got = new ArrayList<>(), open = new ArrayList<>();
        IntentFilter action = new IntentFilter("com.sellenex.application.AppcationHome");
        // Two receivers listen for the same action, one registered with MLMISSION and one without;
        // the shortcut must deliver location 0 to the first and nothing to the second.
        app.registerReceiver(receiver(got), action, MLMISSION, null);
        app.registerReceiver(receiver(open), action);
        home.findViewById(R.id.home_fragment_lil3).performClick();
        idle();
        assertTrue(tabs.get(1).isVisible() && tabs.get(0).isHidden());
        assertEquals(List.of(0), got);
        assertTrue(open.isEmpty());
    }

    /**
     * Records each broadcast's location extra, or -1 when it has none.
     */
    private static BroadcastReceiver receiver(List<Integer> got) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getIntExtra("location", -1));
            }
        };
    }

    /**
     * The first fragment must be HomeFragment, since the tests read the home views through this
     * activity.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login()).setup().get();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        return main;
    }

    /** A real login; returns the intent it starts. */
    private Intent login() {
        // Permissions are granted first, so login and the screens after it run with them already
        // held.
        grantAll();
        return login(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD);
    }

    /** The server's own home reply for the community, asked with the logged-in session. */
    private JSONObject ask(String communityId) throws Exception {
        // Builds the same signed parameters the app sends, using the session the login stored,
        // then adds the community; key order doesn't matter in a form body.
        Map<String, String> p = new HashMap<>();
        Encrypt.AddMap(p, "mlgj_api", "service", "home", prefs().getString("user_id", ""),
                prefs().getString("session_rndid", ""));
        p.put("community_id", communityId);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // setDoOutput makes this a POST to the app's API address; a state other than 1 fails the
        // test at once.
        HttpURLConnection c = (HttpURLConnection) new URL(Command.TextUrl).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(1, reply.getInt("state"));
        return reply;
    }

    /** notice, undistributed, complaints, consults */
    private static String[] figures(JSONObject reply) throws Exception {
        // The order matches assertFiguresShown; getString turns a number such as 99 into "99", the
        // same text the TextView shows.
        JSONObject d = reply.getJSONObject("return_data");
        JSONObject r = d.getJSONObject("repari_data");
        return new String[]{d.getJSONObject("notice").getString("msg_name"), r.getString("repair_nums"),
                r.getString("complaint_nums"), r.getString("feedback_nums")};
    }

    private static void assertFiguresShown(Activity a, String[] want) {
        assertEquals(want[0], text(a, R.id.tv_notice_title));
        assertEquals(want[1], text(a, R.id.tv_undistributed_order));
        assertEquals(want[2], text(a, R.id.tv_complain_today));
        assertEquals(want[3], text(a, R.id.tv_consult_today));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Where the server thinks the user is (its record of change_mycommunity). */
    private String current(String userId) {
        // Reads the stub server's private users map and that user's current field by reflection; a
        // renamed field fails as an AssertionError.
        try {
            Field users = StubServer.class.getDeclaredField("users");
            users.setAccessible(true);
            Object u = ((Map<?, ?>) users.get(server)).get(userId);
            Field cur = u.getClass().getDeclaredField("current");
            cur.setAccessible(true);
            return (String) cur.get(u);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger drawn down from the top of the view, as a person pulls to refresh. */
    private static void pull(View v) {
        // Five events 20 ms apart share one down time at the view's horizontal centre: down at y
        // 5, moves to 60, 200 and 300, then up at 300, a 295-pixel drag downward.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float[][] steps = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, (int) steps[i][0], x, steps[i][1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
