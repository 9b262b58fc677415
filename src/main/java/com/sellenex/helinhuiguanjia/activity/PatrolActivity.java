/*
 * Patrol screen with two tabs, a content fragment and a map fragment, both placed in fl_prowled.
 * Tabs are switched by hiding the visible fragment and showing or adding the other in one
 * transaction. Fragments are added under tags "1" and "2", which onCreate looks up so that
 * instances restored after recreation are reused instead of stacked. Results for request codes 101
 * and 102 are passed on to the content fragment.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.fragment.ProwleContentFragment;
import com.sellenex.helinhuiguanjia.fragment.ProwledMapFragment;

public class PatrolActivity extends BaseActivity implements View.OnClickListener{

	public RelativeLayout header;
	public RelativeLayout rel1,rel2 ,lil1;
	LinearLayout lilshow ,lil2,lil3 ,lil2renwu,lil2danyuan,lil2neirong,lil2beizhu,lil3renwu,lil3danyuan,lil3neirong,lil3beizhu;
	TextView rel1tv1,rel1tv2,rel2tv1,rel2tv2;
	Intent intent;
	private FragmentManager manager;
	/**
	 * 两个标签
	 */
	private ProwleContentFragment fragment1;
	private ProwledMapFragment fragment2;
	/**
	 * Tab shown when the screen opens; 1 selects the content fragment.
	 */
	private int i=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrol_main);
		manager = getSupportFragmentManager();
		// After a recreation the fragment manager has restored the tabs; reuse them.
		fragment1 = (ProwleContentFragment) manager.findFragmentByTag("1");
		// Both lookups give null on a first launch, so showFragment creates and adds the fragment.
		fragment2 = (ProwledMapFragment) manager.findFragmentByTag("2");
		header = (RelativeLayout) findViewById(R.id.patrol_main_header);


		setupview();
		// Opens tab 1. From here on fragment1 is not null, which onActivityResult relies on.
		showFragment(i);
		setheader();
	}

	public void setupview() {
		rel1 = (RelativeLayout) findViewById(R.id.patrol_main_rel1);
		rel1.setOnClickListener(this);
		rel2 = (RelativeLayout) findViewById(R.id.patrol_main_rel2);
		rel2.setOnClickListener(this);
		lil1 = (RelativeLayout) findViewById(R.id.patrol_main_lil2);
		lil2 = (LinearLayout) findViewById(R.id.patrol_main_lil3);
		lil3 = (LinearLayout) findViewById(R.id.patrol_main_lil4);
		lilshow = (LinearLayout) findViewById(R.id.patrol_main_show);

		rel1tv1 = (TextView) findViewById(R.id.patrol_main_rel1_tv1);
		rel1tv2 = (TextView) findViewById(R.id.patrol_main_rel1_tv2);
		rel2tv1 = (TextView) findViewById(R.id.patrol_main_rel2_tv1);
		rel2tv2 = (TextView) findViewById(R.id.patrol_main_rel2_tv2);
		// This row starts hidden.
		lil1.setVisibility(View.GONE);
		findViewById(R.id.patrol_main_lil3_renwu).setOnClickListener(this);
		findViewById(R.id.patrol_main_lil3_danyuan).setOnClickListener(this);
		findViewById(R.id.patrol_main_lil3_neirong).setOnClickListener(this);
		findViewById(R.id.patrol_main_lil3_beizhu).setOnClickListener(this);
		findViewById(R.id.patrol_main_lil4_renwu).setOnClickListener(this);
		findViewById(R.id.patrol_main_lil4_danyuan).setOnClickListener(this);
		findViewById(R.id.patrol_main_lil4_neirong).setOnClickListener(this);
		findViewById(R.id.patrol_main_lil4_beizhu).setOnClickListener(this);

	}
	public void setheader() {
		setMiddleTextview(header, "巡查1/5");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		}, true);
		setRightImageView(header, R.drawable.xc_1x03, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent  = new Intent(PatrolActivity.this,VisitorWalkActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Request code 2 is handled in onActivityResult, which prints the returned result
				// string.
				startActivityForResult(intent, 2);

			}
		}, true);
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		switch (requestCode) {
		case 101:
			// Codes 101 and 102 go straight to the content fragment; fragment1 already exists
			// because onCreate showed tab 1.
			fragment1.onActivityResult(requestCode, resultCode, data);
			break;
		case 102:
			fragment1.onActivityResult(requestCode, resultCode, data);
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Read only when the result is RESULT_OK; the "result" extra is printed to
				// standard output.
				Bundle b=data.getExtras();
				System.out.println(b.getString("result"));//回传的值
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		// Two rows open ElementActivity and ContentActivity. The two tab headers recolor their
		// labels, show or hide the second view under them, and switch fragments.
		switch (v.getId()) {
		case R.id.patrol_main_lil3_danyuan:
			intent = new Intent(PatrolActivity.this,ElementActivity.class);
			startActivity(intent);
			break;
		case R.id.patrol_main_lil3_neirong:
			intent = new Intent(PatrolActivity.this,ContentActivity.class);
			startActivity(intent);
			break;
		case R.id.patrol_main_rel1:
			// The active tab label turns #6eb92b with its second view visible; the other label
			// goes back to black and its second view is hidden.
			rel1tv1.setTextColor(Color.parseColor("#6eb92b"));
			rel1tv2.setVisibility(View.VISIBLE);
			rel2tv1.setTextColor(Color.parseColor("#000000"));
			rel2tv2.setVisibility(View.GONE);

			showFragment(1);
			break;
		case R.id.patrol_main_rel2:
			rel1tv1.setTextColor(Color.parseColor("#000000"));
			rel1tv2.setVisibility(View.GONE);
			rel2tv1.setTextColor(Color.parseColor("#6eb92b"));
			rel2tv2.setVisibility(View.VISIBLE);

			showFragment(2);
			break;

		default:
			break;
		}
	}
	/** 
	 * 处理fragment的显示和隐藏 
	 *  
	 * @param index 
	 */  
	private void showFragment(int index) {  
		// manager is set in onCreate before the first call, so this only guards a call made
		// earlier than that.
		if (manager == null) {
			return;
		}
		FragmentTransaction trsc = manager.beginTransaction();//开启事务
		// Everything is hidden first, then one fragment is shown or added; with an index other
		// than 1 or 2 the commit leaves all tabs hidden.
		hideFragments(trsc);//隐藏  
		switch (index) {//条件判断  
		case 1:
			if (fragment1 != null) {  
				trsc.show(fragment1);  
			}else{  
				fragment1 = new ProwleContentFragment();  
				// The tag must match the one onCreate searches for.
				trsc.add(R.id.fl_prowled, fragment1, "1");  
			}  
			break;  
		case 2:
			if (fragment2 != null) {  
				trsc.show(fragment2);  
			}else{  
				fragment2 = new ProwledMapFragment();  
				trsc.add(R.id.fl_prowled, fragment2, "2"); 
			}  
			break;
		}  
		// Hide and show take effect together when this commit is applied. For example, the first
		// tap on tab 2 hides fragment1 and adds a new ProwledMapFragment tagged "2"; later taps
		// only show that same instance, so it keeps its state.
		trsc.commit();  
	}  
	/** 
	 * 隐藏所有已创建的fragment
	 *  
	 * @param trsc 
	 */  
	private void hideFragments(FragmentTransaction trsc) {  
		//把所有的fragment隐藏  
		if (fragment1 != null) {  
			Log.i("main", "1");
			trsc.hide(fragment1);  //这里并没有真正隐藏 ，在上面的show方法里面调用的commit的提交作用 
		}  
		if (fragment2 != null) {  
			Log.i("main", "2");
			trsc.hide(fragment2);  
		}  
	}  

	/**
	 *返回值
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			super.handleMessage(msg);

		};
	};

}
