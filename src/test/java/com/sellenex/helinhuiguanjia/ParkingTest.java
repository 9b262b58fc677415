/*
 * Tests the parking fee screen: a province is chosen from a popup grid, a plate number typed and
 * confirmed, and the fee read from the popup the server's reply opens. Popups are found through
 * Robolectric's latest-popup record, so fee() keeps the region popup and waits for a different one
 * to show. Empty and unknown plates are checked by letting time pass and finding no popup.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.activity.ParkingChargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The parking fee look-up. */
public class ParkingTest extends AppTest {

    private ParkingChargeActivity screen;

    /**
     * Logging in is optional so a test can open the screen without stored user data; both tests
     * here log in.
     */
    private void open(boolean login) {
        if (login) {
            login(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD);
        }
        screen = start(ParkingChargeActivity.class);
    }

    private void ask(String plate) {
        ((EditText) screen.findViewById(R.id.edt_number)).setText(plate);
        screen.findViewById(R.id.tv_comfirm).performClick();
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Runs the looper for a while: for replies that change nothing on screen. */
    private static void settle() {
        // Wall-clock time, since a reply with no visible effect gives waitFor nothing else to wait
        // on.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Picks a province from the region grid: it becomes the prefix beside the field and the grid closes. */
    private void pick(String province) {
        screen.findViewById(R.id.iv_open_pop).performClick();
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        RecyclerView grid = content.findViewById(R.id.rv_short_thand);
        // A RecyclerView creates its cells only during layout, so the content is measured and laid
        // out at a phone-sized 1080x1800 before the cells are read.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1800);
        // All 31 abbreviations, in this order.
        assertEquals("京|津|冀|晋|蒙|辽|吉|黑|沪|苏|浙|皖|闽|赣|鲁|豫|鄂|湘|粤|桂|琼|川|贵|云|渝|藏|陕|甘|青|宁|新|", text(grid));
        // Clicks the first cell whose text equals province; an unknown name clicks nothing and the
        // next assertion fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.tv_car_number);
            if (province.contentEquals(cell.getText())) {
                cell.performClick();
                break;
            }
        }
        assertEquals(province, ((TextView) screen.findViewById(R.id.tv_subordinate_area)).getText().toString());
        assertFalse(pop.isShowing());
    }

    private String fee(String province, String number) {
        pick(province);
        PopupWindow region = popup();
        ask(number);
        // Until the reply arrives the latest popup is still the closed region grid, so a
        // different, showing popup marks the fee result.
        waitFor(() -> popup() != region && popup().isShowing());
        return text(popup().getContentView());
    }

    @Test
    public void showsFeeOfProvinceAndNumber() {
        open(true);
        assertTrue(text(screen.findViewById(R.id.title_layout)).contains("停车收费"));
        assertTrue(fee("京", "A12345").contains("您应缴纳停车费用15.00元"));
        // While the fee popup shows, the window is dimmed to alpha 0.4; dismissing it restores 1.
        assertEquals(0.4f, screen.getWindow().getAttributes().alpha, 0.001f);
        popup().dismiss();
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.001f);
        // A second province and plate gives a different amount, so the fee depends on the request.
        assertTrue(fee("粤", "C24680").contains("您应缴纳停车费用130.00元"));
    }

    @Test
    public void emptyOrUnknownPlateShowsNoFee() {
        open(true);
        // An empty plate is refused with a toast and opens no popup; an unknown plate opens none
        // either.
        ask("");
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(popup());
        ask("Z00000");
        settle();
        assertNull(popup());
    }
}
