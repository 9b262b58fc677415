/*
 * Service history screen that lets the user pick a year and a month from fixed lists and opens the
 * record list. onCreate binds the views and routes the search button and both picker rows to
 * onClick. onClick either starts ServiceRecordActivity or fills the shared items array and passes
 * it, with the target TextView, to setText. setText shows a single-choice dialog, and a tap in it
 * writes the chosen label straight into that TextView.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;

@SuppressWarnings("all")
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout header;
	Button btnSearch;
	LinearLayout lil1, lil2;
	TextView tvYear, tvMonth;
	String items[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_main);
		header = (RelativeLayout) findViewById(R.id.service_main_header);
		btnSearch = (Button) findViewById(R.id.service_main_search);
		btnSearch.setOnClickListener(this);
		lil1 = (LinearLayout) findViewById(R.id.service_main_show1);
		lil1.setOnClickListener(this);
		lil2 = (LinearLayout) findViewById(R.id.service_main_show2);
		lil2.setOnClickListener(this);
		tvMonth = (TextView) findViewById(R.id.service_main_tv_month);
		tvYear = (TextView) findViewById(R.id.service_main_tv_year);
		setHeader();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.service_main_search: {
				startActivity(new Intent(this,ServiceRecordActivity.class));
				break;
			}
			case R.id.service_main_show1: {
				// Three fixed year labels; the chosen one replaces tvYear's text.
				items = new String[]{"2013", "2014", "2015"};
				setText(items, tvYear);
				break;
			}
			case R.id.service_main_show2: {
				// Twelve month labels in order, so choice index which maps to month which + 1.
				items = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
				setText(items, tvMonth);
				break;
			}
		}
	}

	public void setHeader() {
		setMiddleTextview(header, "服务历史纪录");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
	}

	/**
	 * Index 0 is preselected and there is no confirm button, so one tap both closes the dialog and
	 * commits. Tapping the third month entry gives which = 2 and sets tv to "3月". The array and
	 * view are final because the listener captures them.
	 */
	public void setText(final String items[], final TextView tv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				tv.setText(items[which]);
			}
		});
		builder.create().show();
	}
}
