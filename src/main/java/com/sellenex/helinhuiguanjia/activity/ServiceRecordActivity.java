/*
 * Service record list screen: onCreate binds the header and ListView, then setheader adds a title,
 * a back image that finishes the activity and a right image. initlist then fills the list, and it
 * must run after lv is bound because it sets the adapter on it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.adapter.ServiceRecordAdapter;
import com.sellenex.helinhuiguanjia.entity.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordActivity extends BaseActivity {

	RelativeLayout header;
	ListView lv;
	List<Service> services;
	ServiceRecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_record_main);
		header=(RelativeLayout)findViewById(R.id.service_record_main_header);
		lv=(ListView)findViewById(R.id.service_record_main_list);
		setheader();
		initlist();
	}

	public void setheader() {
		setMiddleTextview(header, "服务历史纪录");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		setRightImageView(header, R.drawable.xc_1x02, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		},true);
	}

	public void initlist() {
		// The adapter gets five default-constructed Service objects and this activity; nothing is
		// loaded from storage or the network here.
		services=new ArrayList<Service>();
		services.add(new Service());
		services.add(new Service());
		services.add(new Service());
		services.add(new Service());
		services.add(new Service());
		adapter=new ServiceRecordAdapter(services,this);
		lv.setAdapter(adapter);
	}

}
