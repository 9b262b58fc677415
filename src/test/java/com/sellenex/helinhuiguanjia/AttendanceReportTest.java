/*
 * Drives the personal attendance report against the stub server. One test logs in, waits for the
 * month to load, checks every total, then expands and collapses categories, checking the arrows
 * and detail rows and that a pause and resume adds no rows. The other checks the busy message when
 * the server is down.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.activity.PersonCountActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The personal monthly attendance report. */
public class AttendanceReportTest extends AppTest {

    private PersonCountActivity screen;

    /**
     * Text of the TextView with this id; these helpers read the screen field, so each test must
     * set it first.
     */
    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void showsMonthAndExpandsCategories() {
        login(StubServer.NORMAL_PHONE, StubServer.NORMAL_PASSWORD);
        ActivityController<PersonCountActivity> report = controller(PersonCountActivity.class).setup();
        screen = report.get();
        // The year field fills only after the report reply arrives from a background thread.
        waitFor(() -> shown(R.id.person_count_main_year).length() > 0);

        // 李明 (u1002), May 2024: 23 workdays, 2 days not signed in.
        assertEquals(StubServer.SEED_MONTH, shown(R.id.person_count_main_year) + "-" + shown(R.id.person_count_main_month));
        assertEquals("客服部", shown(R.id.person_count_main_department));
        assertEquals("小李", shown(R.id.person_count_main_true_name));
        assertEquals("23", shown(R.id.person_count_main_normal));
        // 21 actual days is the 23 workdays less the 2 days without sign-in.
        assertEquals("21", shown(R.id.person_count_main_actual));
        assertEquals("1次", shown(R.id.person_count_main_chidao));
        assertEquals("0次", shown(R.id.person_count_main_zaotui));
        assertEquals("2次", shown(R.id.person_count_main_fanweiwai));
        assertEquals("2次", shown(R.id.person_count_main_weiqiandao));
        assertEquals("0次", shown(R.id.person_count_main_weiqiantui));
        assertEquals("1次", shown(R.id.person_count_main_jiaban));

        // Expanding a category shows its detail block and the down arrow and hides the right
        // arrow.
        tap(R.id.person_count_main_lil_fanweiwai);
        assertTrue(visible(R.id.person_count_main_lil_fanweiwai_show));
        assertTrue(visible(R.id.person_count_main_lil_fanweiwai_down));
        assertFalse(visible(R.id.person_count_main_lil_fanweiwai_right));
        View rows = screen.findViewById(R.id.person_count_main_lil_fanweiwai_show_rq);
        String dates = text(rows);
        assertTrue(dates, dates.contains("2024-05-20") && dates.contains("520米") && dates.contains("2024-05-27"));
        assertEquals(3, ((android.view.ViewGroup) rows).getChildCount()); // two rows and a divider
        // Once the screen's dialog has closed after a pause and resume, the row count is still 3,
        // so coming back does not add the rows a second time.
        report.pause().resume();
        waitFor(() -> !screen.dialog.isShowing());
        assertEquals(3, ((android.view.ViewGroup) rows).getChildCount());
        tap(R.id.person_count_main_lil_fanweiwai);
        assertFalse(visible(R.id.person_count_main_lil_fanweiwai_show));
        assertFalse(visible(R.id.person_count_main_lil_fanweiwai_down));
        assertTrue(visible(R.id.person_count_main_lil_fanweiwai_right));

        tap(R.id.person_count_main_lil_weiqiandao);
        assertTrue(visible(R.id.person_count_main_lil_weiqiandao_show));
        assertTrue(text(screen.findViewById(R.id.person_count_main_lil_weiqiandao_show_rq)).contains("2024-05-13"));

        // Early leave has a count of 0, so tapping it leaves the category collapsed.
        tap(R.id.person_count_main_lil_zaotui);
        assertFalse(visible(R.id.person_count_main_lil_zaotui_show));
        assertFalse(visible(R.id.person_count_main_lil_zaotui_down));
        assertTrue(visible(R.id.person_count_main_lil_zaotui_right));
    }

    @Test
    public void serverDownShowsBusy() {
        // With the server stopped first, the report request fails and the busy toast appears
        // instead of figures.
        server.stop();
        screen = start(PersonCountActivity.class);
        waitFor(() -> "服务器繁忙，请稍候重试...".equals(ShadowToast.getTextOfLatestToast()));
        // With no data loaded, tapping a category keeps it closed.
        tap(R.id.person_count_main_lil_chidao);
        assertFalse(visible(R.id.person_count_main_lil_chidao_show));
    }
}
