/*
 * Feeds JPush-style broadcasts for repair orders straight into MyReceiver, with a stub server
 * behind the app, and checks what MainActivity then shows and speaks. mainShown logs in, starts
 * MainActivity and can fake the task list so that it counts as the front activity. push wraps an
 * order id in a notification intent and hands it to one receiver that is kept for the whole test,
 * and orderPopup pushes a received notification and waits for the popup window. Each test then
 * works through the popup's buttons, the dialogs, the toasts and the speech stub's last text,
 * advancing the main looper where the app posts delayed work.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.activity.WorkInformation1;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.receiver.MyReceiver;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Repair orders arriving as push notifications. */
public class PushTest extends AppTest {

    /**
     * Created on the first push of a test and reused afterwards, so adminSeesOrdersAndAllocates
     * can wait on the return_data that earlier pushes filled.
     */
    private MyReceiver receiver;
    /**
     * Set by mainShown; its mSpeechSynthesizer is the speech stub, whose getLastText gives the
     * latest text passed to speak, or null if none.
     */
    private MainActivity main;

    /** Logged in, MainActivity resumed; on top of the task list when front is true. */
    private void mainShown(String phone, String password, boolean front) {
        login(phone, password);
        main = start(MainActivity.class);
        // With front false the task list is left untouched, and nothingPopsUpWhenMainNotInFront
        // expects neither a popup nor speech in that state.
        if (front) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, MainActivity.class);
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // The shadow then reports a single running task whose top activity is MainActivity.
            shadowOf(am).setTasks(Collections.singletonList(task));
        }
    }

    private void push(String action, String order) {
        // The payload extra is the JSON object {"id": order}, and the notification id is 7 for
        // every push.
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"" + order + "\"}")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        if (receiver == null) {
            receiver = new MyReceiver();
        }
        // onReceive is called directly on the test thread with the application context, not
        // through broadcast dispatch.
        receiver.onReceive(app, intent);
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private View orderPopup(String order) {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, order);
        // Polls because the popup can appear after asynchronous work; a popup closed earlier in
        // the same test stays the latest until a new one replaces it, so isShowing is checked as
        // well.
        waitFor(() -> popup() != null && popup().isShowing());
        return popup().getContentView();
    }

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitForToast(String text) {
        // Looks only at the latest toast, so a toast that already bears the same text passes at
        // once; staffGrabsOrReceives asserts that the grab toast is absent before it waits for it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminSeesOrdersAndAllocates() {
        mainShown(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD, true);
        View pop = orderPopup(StubServer.ORDER_RND);
        String shown = text(pop);
        assertTrue(shown, shown.contains("和邻花园|水电维修|") && shown.contains("3栋2单元501|")
                && shown.contains("陈先生|") && shown.contains("2024-05-30 09:12|"));
        // For this order the admin sees neither the public-area tag nor the accept button.
        assertFalse(visible(pop, R.id.tv_public_area));
        assertFalse(visible(pop, R.id.tv_accept_order));
        String spoken = main.mSpeechSynthesizer.getLastText();
        assertTrue(spoken, spoken.contains("地址，3栋2单元501室，报修人，陈先生,电话，13911110001"));
        pop.findViewById(R.id.iv_pop_close).performClick();

        pop = orderPopup(StubServer.ORDER_PUBLIC);
        assertTrue(text(pop).contains("2号楼电梯厅|"));
        // A public-area order hides the name and number row and shows the public-area tag instead.
        assertFalse(visible(pop, R.id.ll_name_number));
        assertTrue(visible(pop, R.id.tv_public_area));
        spoken = main.mSpeechSynthesizer.getLastText();
        assertTrue(spoken, spoken.contains("2号楼电梯厅室，公共区域报事工单") && spoken.contains("备注，夜间需处理"));

        // Allocation is clicked only once the receiver's return_data holds at least one entry.
        waitFor(() -> receiver.return_data.size() > 0);
        // The window is captured before the click so that its closing can still be checked
        // afterwards.
        PopupWindow window = popup();
        pop.findViewById(R.id.tv_admeasure_order).performClick();
        Dialog dispatch = ShadowDialog.getLatestDialog();
        Spinner workers = dispatch.findViewById(R.id.sp_attendant);
        // Four workers are listed; selecting index 2 and then idling lets the spinner lay out the
        // chosen row before its view is read.
        assertEquals(4, workers.getAdapter().getCount());
        workers.setSelection(2);
        idle();
        assertEquals("王师傅", ((TextView) workers.getSelectedView()).getText().toString());
        dispatch.findViewById(R.id.dispatch_work_btn_yes).performClick();
        // Confirming closes both the dispatch dialog and the order popup, and the toast names the
        // worker and a time.
        assertFalse(dispatch.isShowing());
        assertFalse(window.isShowing());
        waitForToast("派单成功，已指派给王师傅（2024-05-30 18:00）");
    }

    @Test
    public void staffGrabsOrReceives() {
        mainShown(StubServer.NORMAL_PHONE, StubServer.NORMAL_PASSWORD, true);
        // Order 5004 offers staff a grab button and hides the allocate button.
        View pop = orderPopup("5004");
        TextView button = pop.findViewById(R.id.tv_accept_order);
        assertEquals("抢单", button.getText().toString());
        assertFalse(visible(pop, R.id.tv_admeasure_order));
        PopupWindow window = popup();
        button.performClick();
        waitFor(() -> !window.isShowing());
        // Right after the click the popup is gone, but the success toast has not appeared yet; it
        // comes only after the main looper is advanced 3 seconds.
        assertFalse("抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForToast("抢单成功");
        // Remembered so that the dialog shown for the refused second grab can be told apart from
        // it.
        Dialog first = ShadowDialog.getLatestDialog();
        pop = orderPopup("5004");
        pop.findViewById(R.id.tv_accept_order).performClick(); // taken now: refused
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The refusal's dialog closes by itself while the popup stays open, hence the explicit
        // close.
        waitFor(() -> !wait.isShowing());
        pop.findViewById(R.id.iv_pop_close).performClick();

        // Order 5006 offers 我要接单 instead of 抢单 and succeeds with its own toast.
        pop = orderPopup("5006");
        button = pop.findViewById(R.id.tv_accept_order);
        assertEquals("我要接单", button.getText().toString());
        button.performClick();
        waitForToast("接单成功");
    }

    @Test
    public void refusedConfirmClosesWaitDialog() throws Exception {
        mainShown(StubServer.NORMAL_PHONE, StubServer.NORMAL_PASSWORD, true);
        orderPopup("5004").findViewById(R.id.tv_accept_order).performClick();
        waitFor(() -> !popup().isShowing());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        server.stop(); // the server loses the grab before confirm_grab
        // Port 0 lets the new stub pick any free port, and Command.TextUrl is repointed to that
        // port so that later requests reach the fresh server.
        server = StubServer.start(0);
        Command.TextUrl = "http://localhost:" + server.port() + "/api";
        // Advances the same 3 seconds after which the grab toast appeared in staffGrabsOrReceives,
        // so the confirm step now meets a server with no record of the grab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForToast("登录已失效，请重新登录");
        assertFalse(wait.isShowing());
    }

    @Test
    public void nothingPopsUpWhenMainNotInFront() {
        mainShown(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD, false);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, StubServer.ORDER_RND);
        // Waits 1.5 seconds of wall-clock time to give asynchronous work a chance to show a popup,
        // before asserting that none appeared and nothing was spoken.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(popup());
        assertNull(main.mSpeechSynthesizer.getLastText());
    }

    @Test
    public void openedShowsOrderOrLogin() {
        // Before login, opening the notification starts LoginActivity with exactly NEW_TASK and
        // CLEAR_TASK set.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, StubServer.ORDER_RND);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        login(StubServer.ADMIN_PHONE, StubServer.ADMIN_PASSWORD);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, StubServer.ORDER_RND);
        next = shadowOf(app).getNextStartedActivity(); // the last one started
        assertEquals(WorkInformation1.class.getName(), next.getComponent().getClassName());
        assertEquals(StubServer.ORDER_RND, next.getStringExtra("repaird_id"));
        assertEquals("推送", next.getStringExtra("from"));
        // Since each call takes the most recently started activity, this further call yields the
        // one started before WorkInformation1, which is MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
