/*
 * Static statement page: setheader looks up the header itself, then adds a back image that
 * finishes the activity and a title, so it must run after setContentView.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.helinhuiguanjia.R;

public class ShengmingActivity extends BaseActivity {

	RelativeLayout header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengming_main);
		setheader();
		setupview();

	}

	public void setheader() {
		header = (RelativeLayout) findViewById(R.id.shengming_main_header);
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		setMiddleTextview(header, "和邻慧管家声明");

	}

	public void setupview() {

	}
}
