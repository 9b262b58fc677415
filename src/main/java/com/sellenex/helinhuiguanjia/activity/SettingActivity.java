/*
 * Settings screen: onCreate creates the notification and province DAOs, setupview binds the rows
 * and inflates the quit confirmation view, and setheader sets the title and back button. Every
 * click arrives in onClick, including the Yes and Cancel buttons inside the inflated view. onClick
 * opens sub-screens, clears cached data, or logs out and restarts the task at LoginActivity.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.SharedPreUtils;
import com.sellenex.helinhuiguanjia.Utils.ToastUtil;
import com.sellenex.helinhuiguanjia.dao.NotifyDao;
import com.sellenex.helinhuiguanjia.dao.OrderStateDao;
import com.sellenex.helinhuiguanjia.dao.ProvinceDao;
import com.sellenex.helinhuiguanjia.httptools.AppcationHome;

import io.rong.imkit.RongIM;

@SuppressWarnings("all")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout header;
	LinearLayout lilChange, lilAbout, lilClear, lilFankui;
	View view;
	/**
	 * Set after the first quit press; later presses call menuWindows.show() instead of
	 * showPopwindow1.
	 */
	boolean isShow;//设置是否显示
	TextView text;//dialog中的内容
	Intent intent;
	ProvinceDao Pdao;
	NotifyDao Ndao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		Ndao = new NotifyDao(this);
		Pdao = new ProvinceDao(this);
		setupview();
		setheader();
	}

	public void setupview() {
		header = (RelativeLayout) findViewById(R.id.setting_main_header);
		lilChange = (LinearLayout) findViewById(R.id.setting_mian_change);
		lilAbout = (LinearLayout) findViewById(R.id.setting_main_about);
		lilClear = (LinearLayout) findViewById(R.id.setting_main_clear);
		lilFankui = (LinearLayout) findViewById(R.id.setting_main_fankui);
		findViewById(R.id.setting_main_pingfen).setOnClickListener(this);
		findViewById(R.id.setting_main_quit).setOnClickListener(this);
		lilFankui.setOnClickListener(this);
		lilClear.setOnClickListener(this);
		lilChange.setOnClickListener(this);
		lilAbout.setOnClickListener(this);

		// 弹窗
		view = LayoutInflater.from(context).inflate(R.layout.dialog_cancle, null);
		text = (TextView) view.findViewById(R.id.text);
		view.findViewById(R.id.dialog_yes).setOnClickListener(this);
		view.findViewById(R.id.dialog_cancle).setOnClickListener(this);
	}

	public void setheader() {
		setMiddleTextview(header, "设置");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_mian_change:
				AppcationHome.getInstance().addActivity(this);
				intent = new Intent(this, ChangeActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_main_clear: {
				// Clearing runs synchronously before the delayed runnable, so the 2000 ms wait is
				// a fixed display time for the progress dialog, not a wait for the work to finish.
				dialog.setPVisibility(View.VISIBLE);
				dialog.setIVisibility(View.INVISIBLE);
				dialog.setDText("正在清除缓存");
				dialog.show();
				Scache.clear();
				//清空订单状态数据库
				new OrderStateDao(context).clear();
				Ndao.clear();
				Pdao.clear();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						ToastUtil.show("清除成功");
					}
				}, 2000);
				break;
			}
			case R.id.setting_main_fankui: {
				intent = new Intent(this, FankuiActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.setting_main_about: {
				intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.setting_main_quit: {
				if (isShow) {
					menuWindows.show();
				} else {
					text.setText("确定要退出吗？");
					showPopwindow1(view);
					isShow = true;
				}
				break;
			}
			case R.id.dialog_yes: {
				if (menuWindows.isShowing()) {
					menuWindows.dismiss();
				}
				//融云注销
				RongIM.getInstance().logout();
				//清除融云密码
				SharedPreUtils.putString("chat_pwd", "", context);
				//极光推送停止
				JPushInterface.stopPush(context);
				MainActivity.instance.finish();//清空主页面
				//清除本地化保存
				SpUtil.clear();
				Scache.clear();
				//清空订单状态数据库
				new OrderStateDao(context).clear();
				// NEW_TASK with CLEAR_TASK removes every activity left in the task, so
				// LoginActivity is its only screen and Back cannot return here.
				intent = new Intent(this, LoginActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.dialog_cancle: {
				if (menuWindows.isShowing()) {
					menuWindows.dismiss();
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Created during field initialisation with no Looper argument, so it binds to the UI thread
	 * and the clear-cache runnable touches the dialog there.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};
}
