/*
 * Loads the patrol task list for the stored community and user once when the screen opens, and
 * shows it in a ListView. A loading dialog that outside touches cannot close stays up from the
 * request until the handler receives reply -237. Rows from a successful reply are appended to
 * mPatrols, the list the adapter was built on. Tapping any row opens ProwledInfoActivity with no
 * extras.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.DialogUtils;
import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.Utils.SharedPreUtils;
import com.sellenex.helinhuiguanjia.Utils.ToastUtil;
import com.sellenex.helinhuiguanjia.adapter.PatrolRecordAdapter;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.entity.Patrol;
import com.sellenex.helinhuiguanjia.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatrolRecordActivity extends BaseActivity {
	RelativeLayout header;
	ListView lv;
	PatrolRecordAdapter adapter;
	List<Patrol> mPatrols;
	private MyDialog mMyDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrol_record_main);
		mMyDialog = DialogUtils.GetDialog(this);// 加载框
		mMyDialog.setCanceledOnTouchOutside(false);
		String title = getIntent().getStringExtra("title");
		header = (RelativeLayout) findViewById(R.id.patrol_record_main_header);
		lv = (ListView) findViewById(R.id.patrol_record_main_lv);
		setheader(title);
		initlist();
		// initlist must come first, because the reply handler appends to mPatrols and notifies the
		// adapter that initlist creates.
		xUtils();
	}

    private void xUtils() {
		// When offline, only a toast is shown; no request is sent and the dialog never appears.
		if(Futil.isNetworkConnected()){
			HashMap<String, String> map = new HashMap<String, String>();
			Encrypt.setMap(map,"ovov_sys","guanjia_api","renwu");
			String cid = SharedPreUtils.getString("community_id", PatrolRecordActivity.this);
			map.put("community_id",cid);
			String uid = SharedPreUtils.getString("user_id", PatrolRecordActivity.this);
			map.put("uid",uid);
			// The reply arrives at handler as -237.
			Futil.xutils(Command.OfficialUrl, map, handler, -237);
			mMyDialog.show();
		}else{
			ToastUtil.show("请检查网络连接");
		}

	}

	public void setheader(String id){
    	String title = "";
    	// A null or empty title gives an empty header text.
    	if(TextUtils.isEmpty(id)){
    		title = "";
    	}else{
    		title = id;
    	}
    	setMiddleTextview(header, title);
    	setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();	
			}
		}, true);
    }
	public void initlist() {
		mPatrols=new ArrayList<Patrol>();
		adapter=new PatrolRecordAdapter(mPatrols, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent it=new Intent(PatrolRecordActivity.this, ProwledInfoActivity.class);
				startActivity(it);

			}
		});
	}
	/**
	 * 返回值处理
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jo = (JSONObject) msg.obj;
			switch (msg.what) {
				case -237:
					mMyDialog.dismiss();
					// optString turns a numeric state into text, so a number 1 also matches "1".
					// Any state other than 1 or 0 only closes the dialog.
					if (jo.optString("state").equals("1")){
						JSONArray mPatrolsData=jo.optJSONArray("return_data");
						// A missing or empty array leaves the list as it was.
						if(mPatrolsData!=null&&mPatrolsData.length()>0){
							List<Patrol> list= Patrol.arrayPatrolFromData(mPatrolsData.toString());
							// Rows are added to what the list already holds, not swapped in.
							mPatrols.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}else if (jo.optString("state").equals("0")){
						ToastUtil.show(jo.optString("return_data"));
					}
					break;
				default:
					break;
			}

		};
	};
}
