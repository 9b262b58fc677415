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

/** Job 8: the parking fee look-up. */
public class ParkingTest extends AppTest {

    private ParkingChargeActivity screen;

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
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void showsFeeOfPlate() {
        open(true);
        assertTrue(text(screen.findViewById(R.id.title_layout)).contains("停车收费"));
        ask(StubServer.PLATE_PAID);
        waitFor(() -> popup() != null && popup().isShowing());
        assertTrue(text(popup().getContentView()).contains("您应缴纳停车费用15.00元"));
        assertEquals(0.4f, screen.getWindow().getAttributes().alpha, 0.001f);
        popup().dismiss();
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void regionPopupSetsPrefix() {
        open(false);
        screen.findViewById(R.id.iv_open_pop).performClick();
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        RecyclerView grid = content.findViewById(R.id.rv_short_thand);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1800);
        assertEquals("京|津|冀|晋|蒙|辽|吉|黑|沪|苏|浙|皖|闽|赣|鲁|豫|鄂|湘|粤|桂|琼|川|贵|云|渝|藏|陕|甘|青|宁|新|", text(grid));
        View yue = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.tv_car_number);
            if ("粤".contentEquals(cell.getText())) {
                yue = cell;
            }
        }
        yue.performClick();
        assertEquals("粤", ((TextView) screen.findViewById(R.id.tv_subordinate_area)).getText().toString());
        assertFalse(pop.isShowing());
    }

    @Test
    public void emptyOrUnknownPlateShowsNoFee() {
        open(true);
        ask("");
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(popup());
        ask("京Z00000");
        settle();
        assertNull(popup());
    }
}
