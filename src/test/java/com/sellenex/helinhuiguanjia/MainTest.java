/*
 * Logs in through the base class, builds MainActivity from the resulting intent, and walks its
 * bottom tab bar. The first three tabs swap the visible fragment, keeping and hiding earlier ones
 * instead of recreating them, while the fourth starts SettingActivity and leaves the current tab
 * as it was. The static isForeground flag and instance field are checked to follow setup, pause
 * and resume.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.activity.SettingActivity;
import com.sellenex.helinhuiguanjia.fragment.HomeFragment;
import com.sellenex.helinhuiguanjia.fragment.ProwledFragment;
import com.sellenex.helinhuiguanjia.yunxin.ui.MyConversationListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The main screen's tab bar after a login, its settings entry, and its foreground flag. */
public class MainTest extends AppTest {

    @Test
    public void loginOpensHomeAndTabsSwitch() {
        grantAll();
        // login() yields the intent the login screen started, so main is built with the extras a
        // real login gives it.
        Intent next = login(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = c.get();
        // Both static fields are set by setup: isForeground is true after resume and instance
        // refers to this very activity.
        assertTrue(MainActivity.isForeground);
        assertSame(main, MainActivity.instance);

        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.mian_lil1).isSelected());

        main.SelectTab(R.id.mian_lil2);
        // idle() after each switch lets the fragment transaction commit before visibility is read.
        idle();
        assertTrue(shown(main) instanceof ProwledFragment);
        assertTrue(home.isHidden());
        assertTrue(main.findViewById(R.id.mian_lil2).isSelected());
        assertFalse(main.findViewById(R.id.mian_lil1).isSelected());

        main.findViewById(R.id.mian_lil3).performClick();
        idle();
        assertTrue(shown(main) instanceof MyConversationListFragment);

        main.findViewById(R.id.mian_lil1).performClick();
        idle();
        assertSame(home, shown(main));
        // Back on the first tab the list still has exactly three fragments, so returning reuses
        // the hidden home fragment rather than adding another.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());

        // The fourth tab is no fragment: it starts SettingActivity while the visible fragment and
        // the count stay unchanged.
        main.findViewById(R.id.mian_lil4).performClick();
        idle();
        assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
        assertSame(home, shown(main));
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());

        c.pause();
        assertFalse(MainActivity.isForeground);
        c.resume();
        assertTrue(MainActivity.isForeground);
    }

    /** The one tab fragment that is visible; fails when none or several are. */
    private static Fragment shown(MainActivity main) {
        Fragment only = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // only is still null unless an earlier fragment was visible, so this trips on a
                // second visible one.
                assertEquals(null, only);
                only = f;
            }
        }
        assertTrue(only != null);
        return only;
    }
}
