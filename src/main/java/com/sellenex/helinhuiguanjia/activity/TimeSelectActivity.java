/*
 * Time picker screen: timeSelect opens the picker at the current time. A selection formats the
 * date with getTime, returns it in the "time" extra under result code 5, and finishes. Dismissing
 * the picker also finishes the activity.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.sellenex.helinhuiguanjia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择时间
 */

public class TimeSelectActivity extends Activity {

	private String selectTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_select);
		timeSelect();
	}

	//选择时间
	private void timeSelect() {
		TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		//时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				Handler handler = new Handler();
				Message message = new Message();
				message.obj = getTime(date);
				message.what = -52;
				handler.sendMessage(message);
				selectTime = getTime(date);
				//返回时间
				Intent intent = new Intent();
				intent.putExtra("time", selectTime);
				// The caller reads the string under result code 5; closing without a pick sets no
				// result, which Android reports as RESULT_CANCELED.
				setResult(5, intent);
				finish();
			}
		});
		//dialog消失回调
		pvTime.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {
				finish();
			}
		});
		pvTime.show();//显示
	}

	/**
	 * A new SimpleDateFormat per call, using the default locale and time zone, gives
	 * year-month-day with 24-hour hours and minutes and no seconds.
	 */
	public static String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}
}
