/*
 * Drives the login screen. The login button is enabled once the phone field has at least 11
 * characters and the password at least one. login() then checks the network, shows the progress
 * dialog and posts the credentials through Futil.xutils with result code -3, so the reply is
 * handled in mHandler. A success reply stores the user profile in SpUtil, connects the chat
 * client, rebuilds the community table and starts MainActivity in a fresh task; a failure reply
 * shows the server text in the dialog, and an upgrade block opens the dialog built by update().
 * The same handler is wrapped in a Messenger for DownAPKService, and it also scrolls the form when
 * the keyboard opens or closes.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.modificator.waterwave_progress.WaterWaveProgress;

import com.google.gson.Gson;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.Utils.SharedPreUtils;
import com.sellenex.helinhuiguanjia.Utils.ToastUtil;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.dao.CommunityDao;
import com.sellenex.helinhuiguanjia.dao.OrderStateDao;
import com.sellenex.helinhuiguanjia.dao.TingDanDao;
import com.sellenex.helinhuiguanjia.entity.Community;
import com.sellenex.helinhuiguanjia.receiver.DownAPKService;
import com.sellenex.helinhuiguanjia.view.InputMethodLayout;
import com.sellenex.helinhuiguanjia.yunxin.utils.GroupMember;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object acts as both click listener and text watcher for its own views, so onClick dispatches
 * on the view id and afterTextChanged looks at both fields whichever one changed.
 */
public class LoginActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher {
    Intent intent;
    EditText etUsername, etPassword;
    TextView tvLostPasswrod, tvRegsiter;
    Button btnLogin;
    LinearLayout lilshow;
    ScrollView mSco;
    RelativeLayout relcon;
    /**
     * Mirrors the remember-me setting: set true in onCreate when the stored flag is on, and
     * flipped on each tap of the remember container in onClick.
     */
    boolean flag;
    /**
     * Preferences file named login, holding the remember flag and, while it is on, the saved phone
     * number and the hashed password.
     */
    SharePreferenceUtil Spucache;
    View view;
    /**
     * token is sent as push_token by login(); the success branch of the handler declares its own
     * local token, read from storage, for the chat connection.
     */
    String password, username, token;
    Gson gson;
    ImageView icon1, ivRember;
    InputMethodLayout layout;
    /**
     * Community table that the success branch clears and refills from my_community; when no
     * community is stored yet, its first row becomes the current one.
     */
    CommunityDao Cdao;
    private TextView mTv_exit;
    private TextView mTv_queding;
    /**
     * updateDialog and the view fields below are assigned by update() and read by the install
     * listener and the 998/999 cases, so they always refer to the most recently built update
     * dialog.
     */
    private Dialog updateDialog;
    private TextView mXinXi;
    private LinearLayout mNeiRong;
    private View mViewById;
    private WaterWaveProgress mProgress;
    /**
     * Handles every message this screen gets: -2 and -3 carry the JSONObject replies of
     * connNetwork and login, 0 and 1 are the no-network and server-busy notices, 998 and 999 close
     * the update dialog and draw download progress, and 1000 and 2000 scroll for the keyboard.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Stores save_token from return_data; if the reply lacks it, the JSONException is
                // only printed and nothing is stored.
                case -2:
                    JSONObject ob = (JSONObject) msg.obj;
                    try {
                        SpUtil.setString("save_token",
                                ob.getJSONObject("return_data").getString(
                                        "save_token"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    ToastUtil.show("无网络，请检查手机网络...");
                    break;
                case 1:
                    // dialog is the progress dialog shown by login(), so a server error during
                    // login has to close it here before the toast.
                    dialog.dismiss();
                    ToastUtil.show("服务器繁忙，请稍候重试...");
                    break;
                case -3:

                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // state selects the outcome: 1 completes the login, 0 shows return_data as
                        // the error text, and 3 only offers the upgrade.
                        int state = obj.getInt("state");
                        // return_data is read as a string for every state: on success it is parsed
                        // again as JSON, and on failure it is the message shown in the dialog.
                        String return_data = obj.getString("return_data");
                        if (state == 1) {
                            dialog.dismiss();
                            // The upgrade offer is optional on success: if upgrade_info or any of
                            // its fields is missing, the exception is swallowed and the login
                            // carries on.
                            try {
                                JSONObject obj1 = obj.getJSONObject("upgrade_info");
                                String url = obj1.getString("url");
                                obj1.getString("is_force");
                                // The server sends line breaks as a backslash followed by n; the
                                // replace turns them into real newlines before update() shows the
                                // text.
                                SpUtil.setString("update_content", obj1.getString("update_content").replace("\\n", "\n"));

                                // is_force is saved rather than passed, because update() reads it
                                // back from SpUtil to decide whether the later button and its
                                // divider are shown.
                                SpUtil.setString("is_force", obj1.getString("is_force"));
                                updateDialog = new Dialog(LoginActivity.this, R.style.selectdialog);
                                // update() shows the dialog immediately and returns the same
                                // instance it was given.
                                updateDialog = update(updateDialog, "发现新版本", url, context);
                                //提示更新
                            } catch (Exception e) {

                            }

                            JSONObject obj2 = new JSONObject(return_data);
                            String user_info = obj2.getString("user_info");
                            SpUtil.setString("UserInfo", user_info);
                            // user_info is stored raw above and parsed here. getString on any
                            // required key throws and skips the rest of the login through the
                            // outer catch, while chat_account, chat_pwd and city_id use optString
                            // and fall back to an empty string.
                            JSONObject user_info1 = obj2.getJSONObject("user_info");

                            //极光推送
                            SpUtil.setString("jpush_tag", user_info1.getString("jpush_tag"));

                            SpUtil.setString("pro_code", user_info1.getString("pro_code"));

                            String chat_account = user_info1.optString("chat_account");
                            //获取账号
                            SpUtil.setString("chat_account", chat_account);

                            String chat_pwd = user_info1.optString("chat_pwd");
                            SpUtil.setString("chat_pwd", chat_pwd);
                            SpUtil.setString("nick_name", user_info1.getString("nick_name"));
                            SpUtil.setString("ture_name", user_info1.getString("ture_name"));
                            String true_name = user_info1.getString("ture_name");
                            String nick_name = user_info1.getString("nick_name");
                            // Display name for the chat profile: ture_name, or nick_name when
                            // ture_name is empty.
                            if (TextUtils.isEmpty(true_name)) {
                                true_name = nick_name;
                            }
                            SpUtil.setString("loadingInfo", "loadingInfo");
                            // The chat client is connected only when both chat credentials are
                            // non-empty; the user id and token passed to it are read through
                            // SharedPreUtils under the same keys just written with SpUtil.
                            if (!TextUtils.isEmpty(chat_account) && !TextUtils.isEmpty(chat_pwd)) {
                                // Futil.getValue2 supplies the path stored under avatar;
                                // refreshing the user cache before connecting gives the chat UI
                                // this user's name and avatar.
                                String avatarpath = (String) Futil.getValue2(LoginActivity.this.context, "avatar", 2);
                                String user_id = SharedPreUtils.getString("chat_account", LoginActivity.this.context);
                                String token = SharedPreUtils.getString("chat_pwd", LoginActivity.this.context);
                                GroupMember Info = new GroupMember(user_id, true_name, Uri.parse(avatarpath));
                                RongIM.getInstance().refreshUserInfoCache(Info);
                                // The connect callbacks only log. The login flow does not wait for
                                // them and continues straight on to storing the rest of the
                                // profile.
                                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                    @Override
                                    public void onTokenIncorrect() {
                                        Log.d("liaotian", "onTokenIncorrect: 登陆成功");
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        Log.d("liaotian", "onTokenIncorrect: 登陆成功");
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            } else {
                                ToastUtil.show("该用户不能聊天");
                            }

                            SpUtil.setString("user_id", user_info1.getString("user_id"));
                            SpUtil.setString("session_rndid", user_info1.getString("session_rndid"));
                            SpUtil.setString("mobile_phone", user_info1.getString("mobile_phone"));
                            SpUtil.setString("department_id", user_info1.getString("department_id"));
                            SpUtil.setString("money", user_info1.getString("money"));
                            SpUtil.setString("app_avatar_url", user_info1.getString("app_avatar_url"));
                            SpUtil.setString("avatar", user_info1.getString("avatar"));
                            SpUtil.setString("last_login_time", user_info1.getString("last_login_time"));
                            SpUtil.setString("sex", user_info1.getString("sex"));
                            SpUtil.setString("birthday", user_info1.getString("birthday"));
                            SpUtil.setString("role_name", user_info1.getString("role_name"));
                            SpUtil.setString("role", user_info1.getString("role"));
                            JSONArray a = null;
                            try {
                                a = user_info1.getJSONArray("my_community");
                            } catch (Exception e) {
                            }
                            // Cached order states are dropped when they were stored for a
                            // different phone number than the one just saved, so a new user starts
                            // with an empty order-state table.
                            if (new OrderStateDao(context).getCount() > 0) {
                                if (!SpUtil.getString("mobile_phone", "").equals(new OrderStateDao(context).getMobilePhone())) {
                                    new OrderStateDao(context).clear();
                                }
                            }
                            // The community table is replaced as a whole: it is cleared and then
                            // refilled in reply order, or only cleared when my_community is
                            // missing or empty.
                            if (a != null && a.length() > 0) {
                                Cdao.clear();
                                for (int i = 0; i < a.length(); i++) {
                                    Community c = new Community();
                                    JSONObject jsonObject = a.getJSONObject(i);
                                    c.setCommunity_id(jsonObject.getString("community_id"));
                                    c.setCommunity_name(jsonObject.getString("community_name"));
                                    c.setProperty_id(jsonObject.getString("property_id"));
                                    c.setProperty_full_name(jsonObject.getString("property_full_name"));
                                    c.setCity_id(jsonObject.optString("city_id"));
                                    Cdao.add(c);
                                    // is_autograph is taken from the first community only.
                                    if (i == 0) {
                                        SpUtil.setString("is_autograph", jsonObject.optString("is_autograph"));
                                    }
                                }
                            } else {
                                Cdao.clear();
                            }
                            // When no community is bound, login stops here with a toast and the
                            // screen stays open; the profile values already written to SpUtil are
                            // kept.
                            List<Community> list = Cdao.queryAll();
                            if (list == null || list.size() == 0) {
                                ToastUtil.show("该账户未绑定小区,请绑定小区后登陆");
                                return;
                            }
                            // A community chosen earlier is kept. Only when community_id is empty
                            // does the first row become current: for example, a reply listing two
                            // communities with nothing stored selects the first one's id, name and
                            // property.
                            if (TextUtils.isEmpty(SpUtil.getString("community_id", ""))) {
                                SpUtil.setString("community_id", Cdao.queryAll().get(0).getCommunity_id());
                                SpUtil.setString("community_name", Cdao.queryAll().get(0).getCommunity_name());
                                SpUtil.setString("property_id", Cdao.queryAll().get(0).getProperty_id());
                                SpUtil.setString("property_name", Cdao.queryAll().get(0).getProperty_full_name());
                            }

                            // NEW_TASK together with CLEAR_TASK removes this activity and
                            // everything beneath it, so pressing back in MainActivity does not
                            // return to login.
                            Intent intent = new Intent(LoginActivity.this,
                                    MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else if (state == 0) {
                            // Failed login: the password field is cleared, and setPVisibility and
                            // setIVisibility swap which part of the dialog is shown next to the
                            // server text. The dialog then closes itself after 3000 ms.
                            etPassword.setText("");
                            dialog.setDText(return_data);
                            dialog.setPVisibility(View.INVISIBLE);
                            dialog.setIVisibility(View.VISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 3000);
                        } else if (state == 3) {
                            dialog.dismiss();
                            JSONObject obj1 = obj.getJSONObject("upgrade_info");
                            String url = obj1.getString("url");
                            obj1.getString("is_force");
                            SpUtil.setString("update_content", obj1.getString("update_content").replace("\\n", "\n"));
                            Log.d("this is content", obj1.getString("update_content").replace("\\n", "sss\n") + "====" + obj1.getString("update_content"));

                            SpUtil.setString("is_force", obj1.getString("is_force"));
                            updateDialog = new Dialog(LoginActivity.this, R.style.selectdialog);
                            updateDialog = update(updateDialog, "发现新版本", url, context);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    // Every code not handled above lands in this nested switch.
                    switch (msg.what) {
                        case 998:
                            if (updateDialog.isShowing()) {
                                if (updateDialog != null) {
                                    updateDialog.dismiss();
                                }
                            }
                            break;

                        case 999:
                            // Progress is arg1 over arg2 as a percentage, computed in float so
                            // integer division does not truncate it to zero: 512 of 2048 gives 25.
                            int progress = (int) (((float) (msg.arg1) / msg.arg2) * 100);
                            if (mProgress != null) {
                                mProgress.setProgress(progress);
                            }
                            break;
                        case 1000:

                            // Runs after the keyboard opens. Scrolling to the view's own height is
                            // enough to reach the bottom, because ScrollView limits the offset to
                            // its child's range.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSco.scrollTo(0, mSco.getHeight());
                                }
                            }, 300);
                            break;
                        case 2000:
                            // Runs after the keyboard closes and returns the form to the top.
                            mSco.scrollTo(0, 0);
                            break;

                        default:
                            break;
                    }
                    break;
            }

        }

    };

    /**
     * Fills the given Dialog with the upgrade layout, shows it and returns it. Back and outside
     * touches cannot close it, the text comes from update_content in SpUtil, and is_force equal to
     * Y hides the later button and its divider, so install is the only way forward. villageName
     * fills the title view, and url is used only when install is pressed.
     */
    public Dialog update(final Dialog dialogexit, String villageName, final String url, final Context context) {
        dialogexit.setCanceledOnTouchOutside(false);
        dialogexit.setCancelable(false);


        View root = LayoutInflater.from(context).inflate(
                R.layout.dialog_tongyong2, null);
        // ARGB color with alpha 0x99, giving the dialog root a translucent gray background.
        root.setBackgroundColor(0x99999999);
        dialogexit.setContentView(root);

        Window dialogWindow = dialogexit.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        mTv_exit = (TextView) root.findViewById(R.id.tv_exit);
        mTv_queding = (TextView) root.findViewById(R.id.tv_njoinvillage);
        mProgress = (WaterWaveProgress) root.findViewById(R.id.waterWaveProgress1);
        mViewById = root.findViewById(R.id.xian);
        // The dialog opens with the progress wave hidden and the update text visible; the install
        // listener swaps the two when a download starts.
        mProgress.setShowProgress(true);
        if (mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.GONE);
        }
        mNeiRong = (LinearLayout) root.findViewById(R.id.ll_NeiRong);
        mXinXi = (TextView) root.findViewById(R.id.tv_xinxi);
        if (mNeiRong.getVisibility() == View.GONE) {
            mNeiRong.setVisibility(View.VISIBLE);
            String update_content = SpUtil.getString("update_content", "");
            mXinXi.setText(update_content);
        }
        mXinXi.setText(SpUtil.getString("update_content", ""));
        mTv_exit.setText("以后再说");
        mTv_queding.setText("立即安装");

        if (SpUtil.getString("is_force", "N").equals("Y")) {
            mTv_exit.setVisibility(View.GONE);
            mViewById.setVisibility(View.GONE);
        } else {
            mTv_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogexit.dismiss();
                }
            });
        }

        mTv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install button doubles as a close button. After a download starts, its text
                // becomes the background-download label, and a later tap only dismisses the
                // dialog.
                if (mTv_queding.getText().toString().equals("后台下载")) {
                    dialogexit.dismiss();
                } else {
                    // A download starts only if Futil.isServiceRunning reports none; otherwise a
                    // toast reports one in progress. The Messenger wraps mHandler so the service
                    // can send messages back to this screen, and isdown is set to Y here and
                    // removed in onPause.
                    if (!Futil.isServiceRunning()) {
                        SpUtil.setString("isdown", "Y");
                        Intent intent = new Intent(getApplicationContext(), DownAPKService.class);
                        Messenger msger = new Messenger(mHandler);
                        intent.putExtra("messenger", msger);
                        intent.putExtra("apk_url", url);
                        Log.d("this is downservice", "this is downservice" + url);

                        context.startService(intent);
                        if (mProgress.getVisibility() == View.GONE) {
                            mProgress.setVisibility(View.VISIBLE);
                            mProgress.animateWave();
                        }

                        if (mNeiRong.getVisibility() == View.VISIBLE) {
                            mNeiRong.setVisibility(View.GONE);
                        }
                        mTv_exit.setVisibility(View.GONE);
                        mViewById.setVisibility(View.GONE);
                        // Once the label changes, the first branch of this listener handles every
                        // later tap.
                        mTv_queding.setText("后台下载");
                    } else {
                        ToastUtil.show("下载中请稍后...");
                    }
                }
            }
        });
        TextView tv = (TextView) root.findViewById(R.id.tv_villagename);
        tv.setText(villageName);
        // WRAP_CONTENT on both axes sizes the window to the inflated layout, so the gray
        // background covers only the dialog content.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogexit.show();
        return dialogexit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);
        // Cdao is created before any login can be sent, since the success branch of mHandler
        // clears and fills it.
        Cdao = new CommunityDao(this);
        //目的只是为了清除订单数据表。
        TingDanDao.getInstance(this).clear();
        Spucache = new SharePreferenceUtil(this, "login");
        etUsername = (EditText) findViewById(R.id.et_login_username);
        etUsername.addTextChangedListener(this);
        // Returning false leaves the touch to the EditText's normal handling.
        etUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        etPassword = (EditText) findViewById(R.id.et_login_password);
        etPassword.addTextChangedListener(this);
        tvLostPasswrod = (TextView) findViewById(R.id.login_mian_lostpassword);
        tvLostPasswrod.setOnClickListener(this);
        tvRegsiter = (TextView) findViewById(R.id.login_main_regsiter);
        tvRegsiter.setOnClickListener(this);
        ivRember = (ImageView) findViewById(R.id.login_main_iv);
        relcon = (RelativeLayout) findViewById(R.id.login_main_iv_con);
        relcon.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.login_mian_btn);
        icon1 = (ImageView) findViewById(R.id.iv_icon1);
        lilshow = (LinearLayout) findViewById(R.id.login_main_show);
        mSco = (ScrollView) findViewById(R.id.sco);
        btnLogin.setOnClickListener(this);
        // Stays disabled until afterTextChanged finds valid lengths in both fields.
        btnLogin.setEnabled(false);
        layout = (InputMethodLayout) findViewById(R.id.login_main_layout);
        view = findViewById(R.id.login_mian_btn_back);
        // The layout's states -3 and -2 are forwarded as messages 1000 and 2000, so the scrolling
        // itself runs inside mHandler.
        layout.setOnKeyboardStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    // keyboard shown
                    case -3:
                        mHandler.obtainMessage(1000).sendToTarget();
                        break;
                    // keyboard hidden
                    case -2:
                        mHandler.obtainMessage(2000).sendToTarget();
                        break;
                }

            }
        });
        // Refills both fields from the login preferences. setText fires afterTextChanged, so with
        // an 11-digit number and a stored password the login button is enabled at once.
        if (Spucache.getBoolean("remember", false)) {
            ivRember.setImageResource(R.drawable.jizhu);
            etUsername.setText(Spucache.getString("username", null));
            etPassword.setText(Spucache.getString("password", null));
            flag = true;
        }
        gson = new Gson();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_main_iv_con:
                // Turning remember off also deletes the saved number and password. Turning it on
                // saves nothing until the next login() call writes them.
                if (flag) {
                    ivRember.setImageResource(R.drawable.quxiao);
                    Spucache.setBoolean("remember", false);
                    Spucache.remove("username");
                    Spucache.remove("password");
                } else {
                    ivRember.setImageResource(R.drawable.jizhu);
                    Spucache.setBoolean("remember", true);
                }
                flag = !flag;
                break;
            case R.id.login_main_regsiter:
                intent = new Intent(LoginActivity.this,
                        RegActivity.class);
                startActivity(intent);
                break;
            case R.id.login_mian_lostpassword:
                intent = new Intent(LoginActivity.this,
                        ResetActivity.class);
                startActivity(intent);
                break;
            // Any exception from login() is only printed; the screen stays as it was.
            case R.id.login_mian_btn:
                try {
                    login();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The number needs at least 11 characters, and login() rejects more than 11, so only
        // exactly 11 passes both checks; for example, 10 digits keep the button disabled.
        if (etUsername.getText().toString().length() >= 11 && etPassword.getText().toString().length() >= 1) {
            view.setVisibility(View.GONE);
            btnLogin.setEnabled(true);
        } else {
            view.setVisibility(View.GONE);
            btnLogin.setEnabled(false);
        }
    }

    /**
     * Requests a save_token, whose reply is handled by the -2 case of mHandler. Without a network
     * it only posts what 0, which shows the no-network toast.
     */
    public void connNetwork() {
        if (!Futil.isNetworkConnected()) {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        params.put("app_id", Command.app_id);
        params.put("app_secret", Command.app_secret);
        params.put("m", "mlgj_api");
        params.put("f", "app_config");
        params.put("a", "get_save_token");
        // access_token is produced by Encrypt from the same m, f and a values that are sent as
        // separate parameters.
        params.put("access_token", Encrypt.getString("mlgj_api", "app_config", "get_save_token"));
        params.put("save_id", Encrypt.getSaveString());
        Futil.xutils(Command.TextUrl, params, mHandler, -2);
    }

    /**
     * Validates the input, shows the progress dialog and posts the login request with code -3, so
     * the reply is handled by the -3 case of mHandler.
     */
    public void login() throws Exception {
        if (!Futil.isNetworkConnected()) {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
            return;
        }
        username = etUsername.getText().toString();
        password = etPassword.getText().toString();
        // Only over-long numbers are rejected here, because the disabled button already keeps
        // numbers shorter than 11 characters from reaching this method.
        if (username.length() > 11) {
            ToastUtil.show("输入手机号码错误");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
            return;
        }

        dialog.setDText("正在登录");
        dialog.setPVisibility(View.VISIBLE);
        dialog.setIVisibility(View.INVISIBLE);
        dialog.show();

        // A remembered password is kept as the MD5 that is sent; filled back in, it is sent as is.
        String md5 = password.equals(Spucache.getString("password", null)) ? password : Encrypt.MD5(password);
        // The value saved while remember is on is always the hashed form, which the check above
        // recognises when the fields are refilled. With remember off, both stored values are
        // overwritten with null.
        if (Spucache.getBoolean("remember", false)) {
            Spucache.setString("username", username);
            Spucache.setString("password", md5);
        } else {
            Spucache.setString("username", null);
            Spucache.setString("password", null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", Command.app_id);
        params.put("app_secret", Command.app_secret);
        params.put("m", "mlgj_api");
        params.put("f", "login");
        params.put("a", "do_lgoin");
        params.put("access_token",
                Encrypt.getString("mlgj_api", "login", "do_lgoin"));
        params.put("mobile_phone", username);
        params.put("password", md5);
        params.put("push_token", token);
        Futil.xutils(Command.TextUrl, params, mHandler,
                -3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isdown, set to Y when a download starts from the update dialog, is removed each time
        // this screen pauses.
        SpUtil.deleteString("isdown");
    }

    /**
     * Opens ProtocolActivity with the extra flag set to 1.
     */
    public void yinsi(View v) {
        Intent intent=new Intent(context,ProtocolActivity.class);
        intent.putExtra("flag","1");
        startActivity(intent);
    }
}
