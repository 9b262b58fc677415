/*
 * Checks the main screen's chat tab: which stored conversations the list shows and which names it
 * gives them, rows appearing as messages arrive, the logout after being kicked offline, and user
 * info taken from the local table or the server. Tests log in as the admin and reach the list by
 * tapping its tab, while setting the chat client's conversations, messages and connection status
 * directly.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.bean.ChatUser;
import com.sellenex.helinhuiguanjia.dao.CharUserDao;
import com.sellenex.helinhuiguanjia.yunxin.ui.MyConversationListFragment;
import com.sellenex.helinhuiguanjia.yunxin.utils.SealAppContext;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The chat list, messages reaching it, being kicked off, and the chat's user info. */
public class ChatTest extends AppTest {

    private MainActivity main;

    /**
     * Drains every intent started so far, so a later started(main) returns only what the test's
     * own action starts.
     */
    private void loginAndMain() {
        login(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD);
        main = start(MainActivity.class);
        while (started(main) != null) {
            // drop the screens started so far
        }
    }

    private MyConversationListFragment chatTab() {
        // mian_lil3 is the chat tab button; idle lets the fragment transaction run before the
        // fragments are searched.
        main.findViewById(R.id.mian_lil3).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyConversationListFragment) {
                return (MyConversationListFragment) f;
            }
        }
        throw new AssertionError("no chat tab");
    }

    private static int rows(MyConversationListFragment list) {
        return ((ListView) list.getView()).getAdapter().getCount();
    }

    @Test
    public void listHidesMlsdAndMainConnects() throws Exception {
        // Conversations are stored before login so the list has them when it is first shown: a
        // private chat, a group with no title, and a system chat whose id contains MLSD.
        RongIMClient.getInstance().saveConversation(Conversation.obtain(ConversationType.PRIVATE, "t3_worker", "王师傅"));
        RongIMClient.getInstance().saveConversation(Conversation.obtain(ConversationType.GROUP, "t3_group", null));
        RongIMClient.getInstance().saveConversation(Conversation.obtain(ConversationType.SYSTEM, "t3_MLSD_1", "系统工单"));
        // This local row gives the untitled group its display name, so the list shows that name
        // instead of the raw id.
        CharUserDao.getInstance(app).add(new ChatUser("维修一组", "http://localhost/group.png", "t3_group"));
        loginAndMain();
        assertEquals("mlgj_u1001", prefs().getString("usetChart_id", ""));
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());

        MyConversationListFragment list = chatTab();
        String shown = text(list.getView());
        // text() ends each TextView with |, so matching a name followed by | requires a whole
        // label, not part of one.
        assertTrue(shown, shown.contains("王师傅|") && shown.contains("维修一组|"));
        assertFalse(shown, shown.contains("系统工单") || shown.contains("t3_group"));
    }

    @Test
    public void deliveredMessagesFillTheList() {
        loginAndMain();
        MyConversationListFragment list = chatTab();
        assertEquals(0, rows(list));
        // A message from an MLSD sender adds no row, while one from an ordinary account adds a row
        // at once, before its name is known.
        RongIMClient.getInstance().receiveMessage(Message.obtain("t3_MLSD_2", ConversationType.PRIVATE, null));
        idle();
        assertEquals(0, rows(list));
        RongIMClient.getInstance().receiveMessage(Message.obtain("mlgj_u1002", ConversationType.PRIVATE, null));
        assertEquals(1, rows(list));
        // The row's only visible text becomes the sender's name once the user info arrives from
        // the server.
        waitFor(() -> text(list.getView()).equals("小李|"));
    }

    @Test
    public void kickedOfflineLogsOut() {
        loginAndMain();
        chatTab();
        // A value in a second preference file shows that being kicked clears that file as well.
        new SharePreferenceUtil(app, "mlgj_cache").setString("t3", "cached");
        RongIMClient.getInstance().setConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idle();
        assertEquals("你的账号在别处登陆,您被迫下线", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("chat_pwd", ""));
        assertEquals("", prefs().getString("user_id", ""));
        assertEquals("", new SharePreferenceUtil(app, "mlgj_cache").getString("t3", ""));
        assertTrue(main.isFinishing());
        // the list's login screen (last started), then SealAppContext's
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The mask checks that both flags are set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void userInfoFromTableOrServer() throws Exception {
        // Accounts already in the local table need no login; their name and portrait come straight
        // from the row.
        CharUserDao.getInstance(app).add(new ChatUser("老王", "http://localhost/wang.png", "t3_wang"));
        UserInfo known = SealAppContext.getInstance().getUserInfo("t3_wang");
        assertEquals("老王", known.getName());
        assertEquals("http://localhost/wang.png", known.getPortraitUri().toString());

        loginAndMain();
        String account = "mlgj_u1002";
        // With a cached entry named "null", getUserInfo returns it at once; the server's name
        // arrives later, filling the chat cache and a new local row that carries the portrait
        // path.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(account, "null", null));
        UserInfo unknown = SealAppContext.getInstance().getUserInfo(account);
        assertEquals("null", unknown.getName());
        waitFor(() -> "小李".equals(RongUserInfoManager.getInstance().getUserInfo(account).getName()));
        List<ChatUser> rows = CharUserDao.getInstance(app).getByChatAccount(account);
        assertEquals("小李", rows.get(0).getName());
        assertTrue(rows.get(0).getPortraitUri().endsWith("/files/avatar_u1002.png"));
    }
}
