/* Stand-in for the Android-PickerView library (not served by any registry): a dialog holding
   Android's DatePicker and TimePicker (24h) with 确定 / 取消 buttons. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择框的替身：按 Type 显示日期和/或时间选择器。
 * 点“确定”先回调 onTimeSelect(所选时间) 再关闭；每次关闭都回调 onDismiss(this)。
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnTimeSelectListener timeSelectListener;
    private OnDismissListener dismissListener;

    public TimePickerView(Context context, Type type) {
        // Holo 主题下两个选择器都是滚轮样式，能一起放进对话框
        Context wheel = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        datePicker = new DatePicker(wheel);
        timePicker = new TimePicker(wheel);
        timePicker.setIs24HourView(true);
        // Only HOURS_MINS hides the date picker, so YEAR_MONTH and MONTH_DAY_HOUR_MIN show a full
        // year-month-day picker here, unlike the library, whose wheels there cover only year and
        // month, or month and day.
        datePicker.setVisibility(type == Type.HOURS_MINS ? View.GONE : View.VISIBLE);
        timePicker.setVisibility(type == Type.ALL || type == Type.HOURS_MINS
                || type == Type.MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE);

        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        content.addView(datePicker);
        content.addView(timePicker);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);

        dialog = new Dialog(context);
        dialog.setContentView(scroll);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(TimePickerView.this);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(selectedDate());
                }
                dialog.dismiss();
            }
        });
    }

    /** 选择器初始显示的时间。 */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
    }

    /** 是否循环滚动。Android 的选择器自己决定滚轮是否循环，这里不做处理。 */
    public void setCyclic(boolean cyclic) {
    }

    /** 点对话框外或返回键能否关闭。 */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    private Date selectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        return c.getTime();
    }
}
