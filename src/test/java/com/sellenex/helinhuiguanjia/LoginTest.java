/*
 * Exercises LoginActivity against a local stub server: field validation, a successful admin login
 * and what it stores, wrong credentials, an account without a community, and forced and optional
 * upgrade dialogs. Each test starts a fresh activity into the shared login field, fills the two
 * inputs through type or submit, then polls with waitFor until the reply shows on screen, in
 * preferences or as a finishing activity. Phones and passwords come from StubServer, and each pair
 * selects which answer, and so which branch of the activity, a test sees.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.modificator.waterwave_progress.WaterWaveProgress;

import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.dao.CommunityDao;
import com.sellenex.helinhuiguanjia.entity.Community;
import com.sellenex.helinhuiguanjia.receiver.DownAPKService;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Login through the real LoginActivity against the stub server. */
public class LoginTest extends AppTest {

    /**
     * The activity under test; every helper below reads views from it, so it must be set by start
     * before they are used.
     */
    private LoginActivity login;

    private void type(String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
    }

    private String field(int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    private View button() {
        return login.findViewById(R.id.login_mian_btn);
    }

    private void submit(String phone, String password) {
        type(phone, password);
        button().performClick();
    }

    /**
     * Returns the dialog of an upgrade reply by waiting until the latest dialog is no longer
     * login.dialog, the activity's own dialog.
     */
    private Dialog updateDialog(String phone, String password) {
        login = start(LoginActivity.class);
        submit(phone, password);
        waitFor(() -> ShadowDialog.getLatestDialog() != login.dialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void serverLoginStoresUserAndOpensMain() throws Exception {
        // Starting disconnected means the CONNECTED check below can only pass if the login
        // connected the client.
        RongIMClient.getInstance().setConnectionStatus(ConnectionStatus.DISCONNECTED);
        login = start(LoginActivity.class);
        // The button stays disabled for an empty form, a 10-digit phone, and an empty password; it
        // is enabled once both fields are filled validly, checked after submit.
        assertFalse(button().isEnabled());
        type("1380000000", StubServer.ADMIN_PASSWORD);
        assertFalse(button().isEnabled());
        type(StubServer.ADMIN_PHONE, "");
        assertFalse(button().isEnabled());
        login.findViewById(R.id.login_main_iv_con).performClick();
        submit(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD);
        assertTrue(button().isEnabled());
        // The activity finishing marks that the reply was handled and main started.
        waitFor(() -> login.isFinishing());

        // What a login stores: user id, session, role and chat credentials in prefs, two
        // communities in the database, and the first one's id, 101, saved as community_id.
        assertEquals("u1001", prefs().getString("user_id", ""));
        assertFalse(prefs().getString("session_rndid", "").isEmpty());
        assertEquals("admin", prefs().getString("role", ""));
        assertFalse(prefs().getString("chat_account", "").isEmpty());
        assertFalse(prefs().getString("chat_pwd", "").isEmpty());
        assertEquals("loadingInfo", prefs().getString("loadingInfo", ""));
        List<Community> list = new CommunityDao(app).queryAll();
        assertEquals(2, list.size());
        assertEquals("101", list.get(0).getCommunity_id());
        assertEquals("101", prefs().getString("community_id", ""));
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());

        // The password must not be saved in the "login" preferences, yet a second start refills
        // the phone and enables the button, so one click logs in again.
        assertFalse(app.getSharedPreferences("login", 0).getAll().containsValue(StubServer.ADMIN_PASSWORD));
        login = start(LoginActivity.class);
        assertEquals(StubServer.ADMIN_PHONE, field(R.id.et_login_username));
        assertTrue(button().isEnabled());
        button().performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndAccountWithoutCommunityStay() throws Exception {
        login = start(LoginActivity.class);
        EditText password = login.findViewById(R.id.et_login_password);
        submit(StubServer.ADMIN_PHONE, "wrong");
        // A failed login clears the password field; waiting for that marks the reply as handled
        // before the dialog is checked.
        waitFor(() -> password.getText().length() == 0);
        assertTrue(login.dialog.isShowing());
        assertTrue(text(login.dialog.getWindow().getDecorView()).contains("账号或密码错误"));

        // An account with no bound community gets only a toast: the activity stays, starts nothing
        // and saves no community.
        submit(StubServer.NO_COMMUNITY_PHONE, StubServer.NO_COMMUNITY_PASSWORD);
        waitFor(() -> "该账户未绑定小区,请绑定小区后登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(started(login));
        assertTrue(new CommunityDao(app).queryAll().isEmpty());
    }

    @Test
    public void forcedUpgradeDownloadsTheApk() {
        Dialog update = updateDialog(StubServer.UPGRADE_PHONE, StubServer.UPGRADE_PASSWORD);
        String shown = text(update.getWindow().getDecorView());
        // The joined text must hold title, release notes and install button in sequence with no
        // postpone option, which marks the upgrade as forced.
        assertTrue(shown, shown.contains("发现新版本|1. 工单语音播报优化\n2. 修复已知问题|立即安装|"));
        assertFalse(shown.contains("以后再说"));
        assertFalse(login.dialog.isShowing());
        assertFalse(login.isFinishing());

        TextView install = update.findViewById(R.id.tv_njoinvillage);
        install.performClick();
        // Install starts DownAPKService with the APK address on the stub server's port and a
        // Messenger, shows the wave progress, and relabels the button.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownAPKService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://localhost:" + server.port() + "/files/mlgj.apk", service.getStringExtra("apk_url"));
        assertNotNull((Messenger) service.getParcelableExtra("messenger"));
        WaterWaveProgress progress = update.findViewById(R.id.waterWaveProgress1);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("后台下载", install.getText().toString());

        // Robolectric only records started services, so the test builds the service from the
        // recorded intent; when the download ends the dialog closes with progress at 100.
        Robolectric.buildService(DownAPKService.class, service).create().startCommand(0, 1);
        waitFor(() -> !update.isShowing());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void optionalUpgradeCanBeLeftForLater() {
        Dialog update = updateDialog(StubServer.LATER_PHONE, StubServer.LATER_PASSWORD);
        // tv_exit postpones an optional upgrade: the dialog closes and the user stays on login
        // with no error dialog.
        update.findViewById(R.id.tv_exit).performClick();
        assertFalse(update.isShowing());
        assertFalse(login.dialog.isShowing());
        assertFalse(login.isFinishing());
    }
}
