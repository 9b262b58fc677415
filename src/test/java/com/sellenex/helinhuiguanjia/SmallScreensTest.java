/*
 * Covers four small screens: the service query with its year and month pickers leading to the
 * record list, the task list, the statement page and the time selection screen. pick clicks a row,
 * chooses an item in the AlertDialog that opens, and returns count:text, so that one assertion
 * checks both the number of choices and the row's new text. find walks a dialog's view tree to
 * reach pickers and buttons that were created in code without ids.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.sellenex.helinhuiguanjia.activity.ServiceActivity;
import com.sellenex.helinhuiguanjia.activity.ServiceRecordActivity;
import com.sellenex.helinhuiguanjia.activity.ShengmingActivity;
import com.sellenex.helinhuiguanjia.activity.TaskActivity;
import com.sellenex.helinhuiguanjia.activity.TimeSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Service history, task list, statement and time select screens. */
public class SmallScreensTest extends AppTest {

    private static String pick(Activity a, int row, int item) {
        a.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        int count = d.getListView().getAdapter().getCount();
        shadowOf(d).clickOnItem(item);
        // Choosing an item must close the dialog by itself.
        assertFalse(d.isShowing());
        return count + ":" + text(a.findViewById(row));
    }

    @Test
    public void serviceQueryListsRecords() {
        ServiceActivity service = start(ServiceActivity.class);
        // Indices are zero-based: item 1 of the 3 years shows 2014, and item 4 of the 12 months
        // shows 5月.
        assertEquals("3:年份|2014|", pick(service, R.id.service_main_show1, 1));
        assertEquals("12:月份|5月|", pick(service, R.id.service_main_show2, 4));
        service.findViewById(R.id.service_main_search).performClick();
        Intent next = started(service);
        assertEquals(ServiceRecordActivity.class.getName(), next.getComponent().getClassName());
        ServiceRecordActivity records = Robolectric.buildActivity(ServiceRecordActivity.class, next).setup().get();
        assertTrue(text(records.findViewById(R.id.service_record_main_header)).contains("服务历史纪录"));
        ListView list = records.findViewById(R.id.service_record_main_list);
        assertEquals(5, list.getCount());
        // All 5 records are laid out as children, so none fall outside the visible list.
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void taskListAndStatementShowAndGoBack() {
        TaskActivity task = start(TaskActivity.class);
        ListView list = task.findViewById(R.id.task_main_lv);
        // 13 rows are listed, but only the first row's text is checked.
        assertEquals(13, list.getCount());
        assertEquals("RE201565236255|", text(list.getChildAt(0)));
        assertEquals("任务|", text(task.findViewById(R.id.task_main_header)));
        task.findViewById(R.id.task_main_header).findViewById(R.id.header_left).performClick();
        assertTrue(task.isFinishing());

        ShengmingActivity statement = start(ShengmingActivity.class);
        View header = statement.findViewById(R.id.shengming_main_header);
        assertEquals("和邻慧管家声明|", text(header));
        // The statement header closes through header_left1, not through the header_left used by
        // the task list.
        header.findViewById(R.id.header_left1).performClick();
        assertTrue(statement.isFinishing());
    }

    @Test
    public void timeSelectReturnsPickedTimeOrNothing() {
        TimeSelectActivity confirm = start(TimeSelectActivity.class);
        // Starting TimeSelectActivity shows the picker dialog at once.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The month is zero-based, so 4 means May and gives the 2024-05-20 expected below.
        find(picker, DatePicker.class, null).updateDate(2024, 4, 20);
        TimePicker time = find(picker, TimePicker.class, null);
        time.setHour(9);
        time.setMinute(5);
        find(picker, Button.class, "确定").performClick();
        idle();
        assertTrue(confirm.isFinishing());
        assertEquals(5, shadowOf(confirm).getResultCode());
        // The result is the date and 24-hour time with zero padding, so 9:05 becomes 09:05, and
        // the result code is 5.
        assertEquals("2024-05-20 09:05", shadowOf(confirm).getResultIntent().getStringExtra("time"));

        TimeSelectActivity cancel = start(TimeSelectActivity.class);
        picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(picker, Button.class, "取消").performClick();
        idle();
        assertTrue(cancel.isFinishing());
        // Cancelling sets RESULT_CANCELED and no result Intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertNull(shadowOf(cancel).getResultIntent());
    }

    private static <T extends View> T find(View v, Class<T> cls, String label) {
        // A label may be passed only when cls is Button or a subclass of it, because the view is
        // cast to Button to read its text.
        if (cls.isInstance(v) && (label == null || label.equals(((Button) v).getText().toString()))) {
            return cls.cast(v);
        }
        // The search stops at a DatePicker or TimePicker, returning the picker itself if it
        // matches but never a view inside it.
        if (v instanceof ViewGroup && !(v instanceof DatePicker) && !(v instanceof TimePicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls, label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Depth-first in child order, so the first match wins; null when nothing in the tree
        // matches.
        return null;
    }
}
