/*
 * Turns JPush notifications into an in-app order popup with spoken text, and opens order or login
 * screens when a notification is tapped. When a notification arrives while MainActivity is in
 * front, onReceive stores the pushed "id" in orderId, requests the order detail, loads the repair
 * staff list from aCache or the server, and builds the popup with SpeechOrder. Server replies come
 * back through the single handler, keyed by msg.what; the -23 reply fills and shows the popup and
 * speaks the order through MainActivity.instance.mSpeechSynthesizer. An accept or allocate tap
 * first fetches a save_token on -10000, and flag then picks the allocate request (-29) or the
 * accept/grab request (-40). A successful grab on an RND order is confirmed 3000 ms later through
 * -68 and -54. All of this shares the receiver's fields, so each step depends on earlier steps
 * having set the popup views, orderId and returnDataBean.
 */
package com.sellenex.helinhuiguanjia.receiver;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sellenex.helinhuiguanjia.ACache;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.DialogUtils;
import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.Utils.ToastUtil;
import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.activity.WorkInformation1;
import com.sellenex.helinhuiguanjia.adapter.SpinnerAdapter;
import com.sellenex.helinhuiguanjia.bean.OrderDetailBean;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.entity.RepairdMasterBean;
import com.sellenex.helinhuiguanjia.entity.Work;
import com.sellenex.helinhuiguanjia.entity.WorkerOrderBean;
import com.sellenex.helinhuiguanjia.httptools.AppcationHome;
import com.sellenex.helinhuiguanjia.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * State here is shared between onReceive and the handler replies that arrive after it, so the
     * popup views, orderId and returnDataBean must be set before the matching reply is handled.
     */
    private static final String TAG = "JPush";
    private static final int PRINT = 0;
    private ImageView ivPopClose;
    private TextView tvVillageName;
    private TextView tvRepairdType;
    private TextView tvAddress;
    private TextView tvRepairder;
    private TextView tvPhone;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvAcceptOrder;
    private TextView tvRemarks;
    private TextView tvPublicArea;
    private LinearLayout llRemarks;
    private LinearLayout llNameNumbere;
    private TextView tvAdmeasureOrder;
    /**
     * Set from the "id" key of a received notification's extras. The detail request,
     * acceptOrderXutils and the -68 confirm step all send this value, so they act on the most
     * recently pushed order.
     */
    private String orderId = null;
    private TextView tvMute;
    private TextView tvNoAcceptOrder;
    private Spinner spAttenant;
    private EditText edtRemarks;
    private ImageView iv;
    private ACache aCache;
    /**
     * Staff shown in the allocate spinner. Replaced by the -28 reply or by the "repair_who" aCache
     * entry; the spinner position indexes straight into this list to get a user_id.
     */
    public List<RepairdMasterBean.ReturnDataBean> return_data = new ArrayList<RepairdMasterBean.ReturnDataBean>();
    /**
     * user_id of the staff member picked in the allocate spinner. Null until an item is selected,
     * and sent as rep[repair_who] by allocateXutils.
     */
    private String repairdWho;
    private MyDialog myDialog;
    /**
     * Chooses what follows a save_token reply: true sends the allocate request, false sends accept
     * or grab. Only the allocate confirm button assigns it, and it sets it to true.
     */
    private boolean flag = false;
    private View popView;
    private PopupWindow pop;
    /**
     * Detail of the order now in the popup, set by the -23 reply. The -40 branch and
     * allocateXutils read its allot_type, serving_time and repair_id, so they need that reply to
     * have arrived first.
     */
    private OrderDetailBean.ReturnDataBean returnDataBean;
    WorkerOrderBean.ReturnDataBean returnOrderDataBean = null;
    private List<Work> works2 = new ArrayList<Work>();
    private SharePreferenceUtil Scache = new SharePreferenceUtil(AppcationHome.getInstance(), "mlgj_cache");
    /**
     * SpUtil supplies the session values that every request and the popup read: user_id,
     * session_rndid, role, property_id, community_id and community_name.
     */
    private SharePreferenceUtil SpUtil = new SharePreferenceUtil(AppcationHome.getInstance());

	/**
	 * Every server reply passes through here, chosen by msg.what. Most replies carry a JSONObject
	 * in msg.obj. For -23 and -28 the object is turned into a string so that Futil.judge and Gson
	 * can read it. The codes fall into two if-chains, but no code is tested in both, so each
	 * message runs at most one branch.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -23 order detail: only a reply that Futil.judge reports as "1" is mapped with Gson.
            // Any other result leaves the popup built but never shown.
            if (msg.what == -23) {    //工单详情
                JSONObject jsonObject = (JSONObject) msg.obj;
                String string = msg.obj.toString();
                Log.d("this is orderid3", Futil.judge(string, AppcationHome.getInstance()));
                if ("1".equals(Futil.judge(string, AppcationHome.getInstance()))) {
                    Gson gson = new Gson();
                    OrderDetailBean orderDetailBean = gson.fromJson(string, OrderDetailBean.class);
                    returnDataBean = orderDetailBean.getReturn_data();
                    // A null return_data stops here, before any view is filled or the popup is
                    // shown.
                    if (returnDataBean == null) return;
                    tvPhone.setText(returnDataBean.getContact());
                    tvRemarks.setText(returnDataBean.getRemarks());
                    tvVillageName.setText(SpUtil.getString("community_name", ""));
                    tvRepairdType.setText(returnDataBean.getParent_class());
                    // The room address is used when it is non-empty. An empty string falls back to
                    // position, so an order with no room still shows a place. getRoom_info() must
                    // not be null here.
                    if ("".equals(returnDataBean.getRoom_info().getRoom_address())) {
                        tvAddress.setText(returnDataBean.getPosition());
                    } else {
                        tvAddress.setText(returnDataBean.getRoom_info().getRoom_address());
                    }
                    tvRepairder.setText(returnDataBean.getName());
                    tvTime.setText(returnDataBean.getRepair_time());
                    // Content is chosen by priority: video, then voice, then images, then
                    // description. An order with one voice clip and three images therefore shows
                    // the voice label. If every list is empty and the description is null, the
                    // text view gets null.
                    String txtcontent = null;
                    if (returnDataBean.getIvv_json().getVideo().size() != 0) {
                        txtcontent = "视频工单";
                    } else if (returnDataBean.getIvv_json().getVoice().size() != 0) {
                        txtcontent = "语音工单";
                    } else if (returnDataBean.getIvv_json().getImages().size() != 0) {
                        txtcontent = "图片工单";
                    } else if (!(null == returnDataBean.getDescription())) {
                        txtcontent = returnDataBean.getDescription();
                    }
                    tvContent.setText(txtcontent);
                    // The popup is shown only after its views are filled. SpeechOrder must already
                    // have inflated popView and created pop before this reply is handled.
                    pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
                    //非 W 时为公共区域报事工单
                    if (returnDataBean.getIs_op().equals("W")) {
                        // With is_op "W", the reporter row stays visible and the spoken text
                        // includes the user's mobile phone. The speech reads tvAddress and
                        // tvRepairder back, so it must come after their setText calls. A non-empty
                        // remark also shows the remarks row and is appended to the speech.
                        if ("".equals(returnDataBean.getRemarks())) {
                            MainActivity.instance.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，报修人，" + tvRepairder.getText().toString() + ",电话，" + returnDataBean.getUser_info().getMobile_phone() + "，预约时间，" + tvTime.getText().toString() + ",工单内容，" + txtcontent);
                        } else {
                            llRemarks.setVisibility(View.VISIBLE);
                            MainActivity.instance.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，报修人，" + tvRepairder.getText().toString() + ",电话，" + returnDataBean.getUser_info().getMobile_phone() + "，预约时间，" + tvTime.getText().toString() + ",工单内容，" + txtcontent + "备注，" + returnDataBean.getRemarks());
                        }
                    } else {
                        // For any other is_op, the name and phone row is hidden and the
                        // public-area label is shown. The speech then leaves out the reporter and
                        // phone.
                        llNameNumbere.setVisibility(View.GONE);
                        tvPublicArea.setVisibility(View.VISIBLE);
                        if ("".equals(returnDataBean.getRemarks())) {
                            MainActivity.instance.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，公共区域报事工单，，预约时间，" + tvTime.getText().toString() + ",工单内容，" + txtcontent);
                        } else {
                            llRemarks.setVisibility(View.VISIBLE);
                            MainActivity.instance.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，公共区域报事工单，预约时间，" + tvTime.getText().toString() + ",工单内容，" + txtcontent + "备注，" + returnDataBean.getRemarks());
                        }
                    }

                    // Only a "normal" role on an RND order gets the accept button relabelled.
                    // Admins keep that button hidden, as SpeechOrder set it.
                    if ("normal".equals(SpUtil.getString("role", ""))) {
                        if ("RND".equals(returnDataBean.getAllot_type())) {
                            tvAcceptOrder.setText("抢单");
                        }
                    }
                    // This replaces the listener that SpeechOrder set, so a tap now requests a
                    // save_token on -10000 instead of closing the popup. The value of flag then
                    // decides which request follows.
                    tvAcceptOrder.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                        }
                    });

                }
            } else if (msg.what == -10000) {    //获取 save_token
                // -10000: only state "1" yields a save_token and continues the flow. Any other
                // state, or a JSON error, ends it without a message.
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if (obj.getString("state").equals("1")) {
                        JSONObject jsonObject = obj.getJSONObject("return_data");
                        final String saveToken = jsonObject.getString("save_token");
                        if (flag) {
                            allocateXutils(saveToken);
                        } else {
                            acceptOrderXutils(saveToken);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -40) {    //接单/抢单结果
                // -40: on state 1, speech stops and the popup closes. An RND order is confirmed
                // 3000 ms later through -68, while other orders toast the server text. On success
                // the wait dialog stays open until -54 closes it.
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if (obj.getInt("state") == 1) {
                        String returnString = obj.getString("return_data");
                        MainActivity.instance.mSpeechSynthesizer.pause();
                        pop.dismiss();
                        if ("RND".equals(returnDataBean.getAllot_type())) {
                            handler.sendEmptyMessageDelayed(-68, 3000);
                        } else {
                            Futil.showToast(AppcationHome.getInstance(), returnString);
                        }
                    } else if (myDialog != null) {
                        // A refused grab closes the wait dialog that acceptOrderXutils showed.
                        myDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // -28: when judge returns "1", return_data is replaced with the server's staff list.
            // Any other result keeps the earlier list, which may be empty.
            if (msg.what == -28) {    //维修人员列表
                String object = msg.obj.toString();
                if (Futil.judge(object, MainActivity.instance).equals("1")) {
                    Gson gson = new Gson();
                    RepairdMasterBean repairdMasterBean = gson.fromJson(object, RepairdMasterBean.class);
                    return_data = repairdMasterBean.getReturn_data();
                }
            } else if (msg.what == -29) {    //分配任务结果
                // -29 allocate result: the server text is toasted only on state "1"; a failure
                // shows nothing.
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if (obj.getString("state").equals("1")) {
                        Futil.showToast(MainActivity.instance, obj.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -68) {    //确认抢单
                // -68 arrives 3000 ms after a successful grab. It posts confirm_grab for the
                // pushed order, and the reply comes back on -54.
                HashMap<String, String> map = new HashMap<>();
                Encrypt.AddMap(map, "mlgj_api", "repair", "confirm_grab", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                // confirm_grab uses the pushed id in orderId, not returnDataBean's repair_id.
                map.put("repair_id", orderId);
                Futil.xutils(Command.TextUrl, map, handler, -54);
            } else if (msg.what == -54) {    //确认抢单结果
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    // Both outcomes toast the server text and close the wait dialog, and only
                    // success also dismisses the popup. myDialog is set when acceptOrderXutils
                    // takes the grab path, which is the only path that leads here.
                    if (obj.getInt("state") == 1) {
                        Futil.showToast(MainActivity.instance, obj.getString("return_data"));
                        myDialog.dismiss();
                        pop.dismiss();
                    } else {
                        Futil.showToast(MainActivity.instance, obj.getString("return_data"));
                        myDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests the staff list for the saved property and community, with the reply on -28. Without
     * a property_id or a network connection it does nothing, and return_data keeps its current
     * contents.
     */
    private void xutilsRepairedWho() {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {    //物业id
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> params = new HashMap<>();
                Encrypt.AddMap(params, "mlgj_api", "repair", "repair_who", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                params.put("property_id", SpUtil.getString("property_id", ""));
                params.put("community_id", SpUtil.getString("community_id", ""));
                Futil.xutils(Command.TextUrl, params, handler, -28);
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        aCache = ACache.get(context);
        // A registration broadcast only logs the id.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //自定义消息不做处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // The popup path runs only when Futil reports MainActivity in the foreground and
            // MainActivity.isForeground is true. Otherwise the notification is only logged and
            // stays with the system.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            if (Futil.isForeground(AppcationHome.getInstance(), "com.sellenex.helinhuiguanjia.activity.MainActivity") && MainActivity.isForeground) {
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, bundle.getString(JPushInterface.EXTRA_EXTRA) + "接收到推送下来的通知" + bundle.toString());
                try {
                    JSONObject jsonObject = new JSONObject(extras);
                    // A missing "id" key or bad JSON leaves orderId at its earlier value; on a
                    // fresh instance that is null, and the detail request below is skipped.
                    orderId = jsonObject.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(orderId)) {
                    // The system notification is removed because the in-app popup takes its place.
                    JPushInterface.clearNotificationById(context, notifactionId);
                    orderDetailXutils();
                }
                // The staff list comes from aCache when an entry exists, and otherwise from the
                // network. It must be loaded before the allocate dialog builds its spinner.
                if (aCache.getAsString("repair_who") == null) {
                    xutilsRepairedWho();
                } else {
                    return_data = new Gson().fromJson(aCache.getAsString("repair_who"), RepairdMasterBean.class).getReturn_data();
                }
                // The popup is built after the detail request is sent, so its views must exist by
                // the time the -23 reply is handled. It is built even when orderId is empty, but
                // then it is never shown.
                SpeechOrder();
            } else {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                Log.d(TAG, bundle.toString() + "[MyReceiver] 接收到推送下来的通知" + "的ID: " + notifactionId);
                Log.d("this is voice", "this is voice0");
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // A tap on a notification reads the same "id" key. On a JSON error repaird_id stays
            // null, and the method returns right after the finish step below.
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, bundle.getString(JPushInterface.EXTRA_EXTRA) + "用户点击打开了" + bundle.toString());
            String repaird_id = null;
            try {
                JSONObject jsonObject = new JSONObject(extras);
                repaird_id = jsonObject.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent1 = new Intent();
            // If this component resolves, the running MainActivity.instance is finished, so that
            // the restart below begins from a fresh activity.
            ComponentName cn = new ComponentName("com.sellenex.helinhuiguanjia", "MainActivity");
            intent1.setComponent(cn);
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent1, 0);
            if (resolveInfo != null) {
				if (!MainActivity.instance.isFinishing()) {
					MainActivity.instance.finish();
				}
            }
            if (repaird_id == null) {
                return;
            }
            //打开工单详情
            if (Futil.isLogin()) {
                // When logged in, CLEAR_TASK restarts MainActivity as the task root.
                // WorkInformation1 then opens on top with the order id and the source "推送".
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
                Intent i1 = new Intent(context, WorkInformation1.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i1.putExtra("repaird_id", repaird_id);
                i1.putExtra("from", "推送");
                context.startActivity(i1);
            } else {
                // When logged out, the task is cleared and only the login screen opens; the order
                // id is not passed on.
                Intent i = new Intent(context, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    /**
     * Inflates the order popup on MainActivity.instance, stores its views in fields, sets the
     * buttons by role and creates pop without showing it. Role "admin" shows allocate and hides
     * accept, "normal" does the reverse, and any other role keeps the layout's defaults.
     */
    private void SpeechOrder() {
        popView = View.inflate(MainActivity.instance, R.layout.speech_order_pop1, null);
        tvVillageName = (TextView) popView.findViewById(R.id.tv_village_name);
        tvRepairdType = (TextView) popView.findViewById(R.id.tv_repaird_type);
        ivPopClose = (ImageView) popView.findViewById(R.id.iv_pop_close);
        tvAddress = (TextView) popView.findViewById(R.id.tv_address);
        tvRepairder = (TextView) popView.findViewById(R.id.tv_repairder);
        tvPhone = (TextView) popView.findViewById(R.id.tv_phone);
        tvTime = (TextView) popView.findViewById(R.id.tv_time);
        tvContent = (TextView) popView.findViewById(R.id.tv_content);
        tvAcceptOrder = (TextView) popView.findViewById(R.id.tv_accept_order);
        llRemarks = (LinearLayout) popView.findViewById(R.id.ll_remarks);
        tvRemarks = (TextView) popView.findViewById(R.id.tv_remarks);
        llNameNumbere = (LinearLayout) popView.findViewById(R.id.ll_name_number);
        tvPublicArea = (TextView) popView.findViewById(R.id.tv_public_area);
        tvMute = (TextView) popView.findViewById(R.id.tv_mute);
        tvNoAcceptOrder = (TextView) popView.findViewById(R.id.tv_no_accept_order);
        tvAdmeasureOrder = (TextView) popView.findViewById(R.id.tv_admeasure_order);

        if ("admin".equals(SpUtil.getString("role", ""))) {
            tvAdmeasureOrder.setVisibility(View.VISIBLE);
            tvAcceptOrder.setVisibility(View.GONE);
        } else if ("normal".equals(SpUtil.getString("role", ""))) {
            tvAdmeasureOrder.setVisibility(View.GONE);
            tvAcceptOrder.setVisibility(View.VISIBLE);
        }
        // Opens the allocate dialog and pauses speech. The popup stays open until the dialog's
        // confirm button closes it.
        tvAdmeasureOrder.setOnClickListener(new OnClickListener() {  //分配任务
            @Override
            public void onClick(View view) {
                showAllocateDialog();
                MainActivity.instance.mSpeechSynthesizer.pause();
            }
        });
        tvMute.setOnClickListener(new OnClickListener() {   //静音功能
            @Override
            public void onClick(View view) {
				MainActivity.instance.mSpeechSynthesizer.pause();
            }
        });
        tvNoAcceptOrder.setOnClickListener(new OnClickListener() {   //暂不接单
            @Override
            public void onClick(View view) {
				MainActivity.instance.mSpeechSynthesizer.pause();
                pop.dismiss();
            }
        });
        // This first listener only pauses JPush and speech and closes the popup. The -23 branch
        // replaces it with the save_token request once the detail has loaded.
        tvAcceptOrder.setOnClickListener(new OnClickListener() {   //我要接单
            @Override
            public void onClick(View view) {
				JPushInterface.onPause(MainActivity.instance);
                MainActivity.instance.mSpeechSynthesizer.pause();
                pop.dismiss();

            }
        });
        //初始化窗体对象
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // 0xb0000000 is black with alpha 0xb0 (176 of 255), about 69% opaque, which dims the
        // screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        pop.setBackgroundDrawable(dw);
        ivPopClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				MainActivity.instance.mSpeechSynthesizer.pause();
                pop.dismiss();
            }
        });
    }


    /**
     * Requests the detail for orderId, with the reply on -23. A missing property_id or no network
     * only shows a toast, so no popup appears.
     */
    public void orderDetailXutils() {
        Log.d("property_id     ",SpUtil.getString("property_id", "") );
        if (TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
            ToastUtil.show("没有小区id");
        } else {
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> params = new HashMap<String, String>();
                Encrypt.AddMap(params, "mlgj_api", "repair", "repair_work_detail", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                // orderId is sent as repair_id. onReceive calls this method only after checking
                // that orderId is non-empty.
                params.put("repair_id", orderId);
                Futil.xutils(Command.TextUrl, params, handler, -23);
            } else {
                ToastUtil.show("无网络");
            }
        }
    }

    /**
     * 分配任务接口
     *
     * @param saveToken
     */
    private void allocateXutils(String saveToken) {
        // Sends an accept request that uses rep[...] keys, with the reply on -29. It needs
        // returnDataBean from -23 and edtRemarks from the allocate dialog. An empty serving_time
        // is sent as "尽快", and repair_id comes from the detail rather than from orderId.
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {    //物业id
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> params = new HashMap<>();

                Encrypt.AddMap(params, "mlgj_api", "repair", "accept", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                params.put("rep[property_id]", SpUtil.getString("property_id", ""));
                params.put("save_token", saveToken);
                params.put("rep[repair_who]", repairdWho);
                if (returnDataBean.getServing_time().equals("")) {
                    params.put("rep[appointed_time]", "尽快");
                } else {
                    params.put("rep[appointed_time]", returnDataBean.getServing_time());
                }
                params.put("rep[repair_id]", returnDataBean.getRepair_id());
                params.put("rep[remarks]", edtRemarks.getText().toString());
                Futil.xutils(Command.TextUrl, params, handler, -29);
            }
        }
    }

    /**
     * 接单接口
     *
     * @param saveToken
     */
    private void acceptOrderXutils(String saveToken) {
        HashMap<String, String> params = new HashMap<>();
        // Normal staff on an RND order grab the order, sending property_id and showing a wait
        // dialog. Every other case uses receive. Both send save_token and orderId, and the reply
        // arrives on -40.
        if ("normal".equals(SpUtil.getString("role", "")) && "RND".equals(returnDataBean.getAllot_type())) {       //抢单
            Encrypt.AddMap(params, "mlgj_api", "repair", "grab", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            params.put("property_id", SpUtil.getString("property_id", ""));
            // This wait dialog is closed by -40 when the grab is refused, or by -54 after the
            // confirmation.
            myDialog = DialogUtils.GetDialog(MainActivity.instance);
            myDialog.show();
        } else {
            Encrypt.AddMap(params, "mlgj_api", "repair", "receive", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
        }
        params.put("save_token", saveToken);
        params.put("repair_id", orderId);
        Futil.xutils(Command.TextUrl, params, handler, -40);
    }

    //分配任务
    private void showAllocateDialog() {
        // The dialog is sized to 80% of the display width and 40% of its height. For example, a
        // 1080x1920 display gives 864x768.
        final Dialog dialog1 = new Dialog(MainActivity.instance, R.style.dialog);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = View.inflate(MainActivity.instance, R.layout.dispatch_work, null);
        iv = (ImageView) inflate.findViewById(R.id.dispatch_work_iv_cancle);
        spAttenant = (Spinner) inflate.findViewById(R.id.sp_attendant);
        edtRemarks = (EditText) inflate.findViewById(R.id.dispatch_work_et_beizhu);
        Button button = (Button) inflate.findViewById(R.id.dispatch_work_btn_yes);
        dialog1.setContentView(inflate);
        WindowManager.LayoutParams attributes = dialog1.getWindow().getAttributes();
        Display defaultDisplay = MainActivity.instance.getWindowManager().getDefaultDisplay();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        attributes.height = (int) (defaultDisplay.getHeight() * 0.4);
        dialog1.getWindow().setAttributes(attributes);
        dialog1.show();
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        // The adapter is given the list currently held in return_data. If that list is empty there
        // is nothing to select, and repairdWho stays unset.
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(MainActivity.instance, return_data);
        spAttenant.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();

        spAttenant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes whatever list return_data holds at the moment of selection.
                repairdWho = return_data.get(position).getUser_id();                 //得到维修人的id号

                Log.d("ssssssssss    ", "" + repairdWho);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets flag so the save_token reply goes to allocateXutils, then closes both the
                // dialog and the popup at once. With no network the tap does nothing.
                if (Futil.isNetworkConnected()) {   //调用分配任务接口 先要获取savetoken
                    flag = true;
                    Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    dialog1.dismiss();
                    pop.dismiss();
                }
            }

        });
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes one line per extra. The notification id is read as an int, the connection flag as
        // a boolean, the JSON extras as one line per inner key, and everything else as a string.
        // For example, extras {"id":"7"} give a line ending in "value: [id - 7]". Empty extras are
        // logged and skipped.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //将自定义消息以广播转发
    private void processCustomMessage(Context context, Bundle bundle) {
        // When MainActivity is in front, two broadcasts with the same action are sent. The first
        // carries the message, and carries the extras only if they parse to a non-empty JSON
        // object.
        if (MainActivity.isForeground) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            context.sendBroadcast(msgIntent);
        }
        if (MainActivity.isForeground) {
            // The second broadcast carries the message and the raw extras, the constant
            // JPushInterface.EXTRA_MSG_ID itself under "msg", and the whole bundle.
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            msgIntent.putExtra("extras", extras);
            msgIntent.putExtra("msg", JPushInterface.EXTRA_MSG_ID);
            msgIntent.putExtras(bundle);
            context.sendBroadcast(msgIntent);
        }
    }

    private void setVoice(Bundle bundle, Context context) {
        // Chooses a raw sound by the "voice" extra and posts a bare Notification that carries it.
        // A missing key or bad JSON is caught and logged, and an unknown value posts nothing.
        String string = bundle.getString(JPushInterface.EXTRA_EXTRA);
        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        JSONObject linJsonObject;
        Log.d("this is voice", "this is voice1");
        try {
            linJsonObject = new JSONObject(string);
            if (linJsonObject.getString("voice").equals("default")) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification myNotification = new Notification();
                myNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.inform_1);
                // The first three sounds post with id 1, so each one replaces the one before. The
                // last two use the push's own notification id.
                notificationManager.notify(1, myNotification);
            } else if (linJsonObject.getString("voice").equals("meilin_repair_set")) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification myNotification = new Notification();
                myNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_repair_set);
                notificationManager.notify(1, myNotification);
            } else if (linJsonObject.getString("voice").equals("meilin_repair_notice")) {
                Log.d("this is voice", "this is voice2");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification myNotification = new Notification();
                myNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_repair_notice);
                notificationManager.notify(1, myNotification);
            } else if (linJsonObject.getString("voice").equals("meilin_notice_urgent")) {   // 急单
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification myNotification = new Notification();
                myNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_notice_urgent);
                notificationManager.notify(notifactionId, myNotification);
            } else if (linJsonObject.getString("voice").equals("meilin_notice_nomall")) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification myNotification = new Notification();
                myNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_notice_nomall);
                notificationManager.notify(notifactionId, myNotification);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
