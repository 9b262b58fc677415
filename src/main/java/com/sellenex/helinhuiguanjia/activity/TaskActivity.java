/*
 * Task list screen: onCreate binds the header and ListView, setheader sets the title and a back
 * image that finishes the activity, and initlist then fills the list.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.helinhuiguanjia.R;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends BaseActivity {
	
	RelativeLayout header;
	ListView lv;
	ArrayAdapter<String> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_main);
		header=(RelativeLayout)findViewById(R.id.task_main_header);
		lv=(ListView)findViewById(R.id.task_main_lv);
		setheader();
		initlist();
	}

	public void setheader() {
		setMiddleTextview(header, "任务");
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);

	}

	/**
	 * Thirteen copies of one fixed string go into an ArrayAdapter, which inflates string_item for
	 * each row and writes the element's toString into that row's string_item_tv1 TextView. lv must
	 * already be bound, because the adapter is set on it here.
	 */
	public void initlist() {
		List<String> list=new ArrayList<>();
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		list.add("RE201565236255");
		adapter=new ArrayAdapter<String>(this, R.layout.string_item, R.id.string_item_tv1,list);
		lv.setAdapter(adapter);
	}

}
