/*
 * Launch screen: onCreate shows a background image and calls next. next shows a non-cancelable
 * privacy dialog until the user accepts it once, then calls checkPermissions. Once the four
 * runtime permissions are held, message 12 is posted after 2000 ms and the handler routes to
 * MainActivity or LoginActivity. onRequestPermissionsResult either re-requests, shows a settings
 * prompt, or posts the same message.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.SharedPreUtils;
import com.sellenex.helinhuiguanjia.constant.Futil;

@SuppressWarnings("all")
public class SplashActivity extends BaseActivity {
	private LocationClient client;
	/**
	 * Set only by initLocation, so onDestroy unregisters it only when that method ran.
	 */
	private BaiduMapReceiver receiver;
	ImageView iv1, iv2, iv3;
	ImageView backgroud;
	/**
	 * Built on the first blocked denial and reused, so repeated results never stack dialogs.
	 */
	private AlertDialog mAlertDialog;
	private Dialog mAlertDialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_main);

		backgroud = (ImageView) findViewById(R.id.backgroud);
		Glide.with(this)
				.load(getDrawable(R.drawable.load))
				.into(backgroud);
		next();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void next() {
		SharedPreferences sp = getSharedPreferences("onstart", MODE_PRIVATE);
		String yinsi = sp.getString("yinsi", "");
		// Any non-empty stored value skips the dialog; "Y" is written only by the Next button
		// below.
		if (!TextUtils.isEmpty(yinsi) || yinsi.equals("Y")) {
			checkPermissions();
		} else {
			mAlertDialog1 = new Dialog(context, R.style.yinsi);
			mAlertDialog1.setCancelable(false);
			mAlertDialog1.setCanceledOnTouchOutside(false);

			View view = LayoutInflater.from(context).inflate(R.layout.yinsi, null);
			mAlertDialog1.setContentView(view);
			TextView content = (TextView) view.findViewById(R.id.content);
			String str1 = getString(R.string.yinsi);
			// The text from the first 《 to the first 》 becomes clickable, and end + 1 keeps the
			// closing bracket inside the span: with 《 at 4 and 》 at 9 the span covers 4 through 9.
			int start = str1.indexOf("《");
			int end = str1.indexOf("》");
			SpannableStringBuilder sb = new SpannableStringBuilder(str1);
			sb.setSpan(new TextClick(), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content.setText(sb);
			// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text
			// would only be coloured.
			content.setMovementMethod(LinkMovementMethod.getInstance());
			//下一步按钮
			view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes synchronously, so acceptance is stored before permission
					// checks begin.
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("yinsi", "Y");
					edit.commit();
					checkPermissions();
					mAlertDialog1.dismiss();
				}
			});
			//退出按钮
			view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.exit(0);
					mAlertDialog1.dismiss();
				}
			});
			mAlertDialog1.show();
		}
	}

	/**
	 * 申请权限
	 */
	private void checkPermissions() {
		// Below API 23 permissions are granted at install time, so only the delay applies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED)
					&& (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED)
					&& (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED)
					&& (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED)
			) {
				handler.sendEmptyMessageDelayed(12, 2000);
			} else {
				// Request code 100 is what onRequestPermissionsResult checks.
				ActivityCompat.requestPermissions(this, new String[]{
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储
						android.Manifest.permission.ACCESS_FINE_LOCATION,//定位
						android.Manifest.permission.CAMERA,//相机
						android.Manifest.permission.CALL_PHONE//电话
				}, 100);
			}
		} else {
			handler.sendEmptyMessageDelayed(12, 2000);
		}
	}

	//权限申请回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Message 12 is sent only if every result is granted, and an empty result array leaves
		// flag true. A denial with no rationale opens the settings prompt and returns without
		// navigating; any other denial asks again.
		if (requestCode == 100) {
			boolean flag = true;
			for (int i = 0; i < grantResults.length; i++) {
				String permission = permissions[i];
				boolean isgranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				// For a denied permission this returns false when the system will no longer
				// prompt, so only that case goes to the settings dialog.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
					if (!isgranted) {
						if (mAlertDialog == null) {
							mAlertDialog = new AlertDialog.Builder(this)
									.setMessage("您需要授权必须定位,存储,相机,电话权限")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//去设置里面 去开权限
											Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											localIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
											startActivity(localIntent);
											dialog.dismiss();
										}
									})
									.setPositiveButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Cancel closes the splash without navigating
											// anywhere.
											finish();
										}
									}).create();
							mAlertDialog.setCanceledOnTouchOutside(false);
							mAlertDialog.setCancelable(false);
							mAlertDialog.show();
						} else {
							if (!mAlertDialog.isShowing()) {
								mAlertDialog.show();
							}
						}
						return;
					}
				}
				// Reached only for granted entries or denials that can still be asked about; one
				// false triggers a fresh request.
				flag &= isgranted;
			}
			if (flag) {
				handler.sendEmptyMessageDelayed(12, 2000);
			} else {
				checkPermissions();
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 12) {
				// Opening MainActivity needs both Futil's login check and a non-empty chat
				// password; both branches finish the splash so Back cannot return to it.
				String chat_pwd = SharedPreUtils.getString("chat_pwd", context);
				//判断登录和融云密码存在
				if (Futil.isLogin() && !TextUtils.isEmpty(chat_pwd)) {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 定位
	 */
	public void initLocation() {//在此初始化定位服务，并开启
		// Registers for three action strings before starting the client held by myapp.
		receiver = new BaiduMapReceiver();
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("permission check error");
		filter.addAction("network error");
		filter.addAction("error_code");
		registerReceiver(receiver, filter);
		client = myapp.client;
		client.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private class BaiduMapReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
			} else if (s.equals("network error")) {
			} else if (s.equals("error_code")) {
			}
		}
	}

	/**
	 * Clickable part of the privacy text: it opens ProtocolActivity with extra flag "1".
	 * updateDrawState sets only the colour and skips super, so no default link underline is drawn.
	 */
	private class TextClick extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, ProtocolActivity.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ActivityCompat.getColor(context, R.color.meilin));
		}
	}
}
