/*
 * Static helpers for requests and device state, several of which reach the Application through
 * AppcationHome.getInstance(), so that must already be set. xutils checks connectivity,
 * form-encodes params on the caller's thread, then runs post on a new thread and hands the parsed
 * reply or a failure code to the caller's Handler. The other helpers are independent reads of
 * preferences, connectivity and ActivityManager state.
 */
package com.sellenex.helinhuiguanjia.constant;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.httptools.AppcationHome;
import com.sellenex.helinhuiguanjia.receiver.DownAPKService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求与常用判断：表单 POST、网络/登录状态、前台页面、下载服务是否在运行。
 */
public class Futil {
    private static final String TAG = "Futil";
    /**
     * Used for both connecting and reading, so a stalled request fails after about 10 seconds per
     * phase and reaches the handler as message 1.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * 在后台线程以表单 POST 请求 url（值为 null 的参数不发送）。应答解析成 JSONObject 后以 what
     * 交给 handler；无网络时发送空消息 0，请求或解析失败时发送空消息 1。
     */
    public static void xutils(final String url, Map<String, String> params, final Handler handler, final int what) {
        // Checked on the caller's thread before any work; with no network the handler gets 0 and
        // no thread is started.
        if (!isNetworkConnected()) {
            handler.sendEmptyMessage(0);
            return;
        }
        // Encoding happens before the thread starts, so later changes to the map do not alter the
        // request; params must not be null.
        final String body = formBody(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that is not a JSON object, including an empty body or a JSON array,
                    // throws JSONException and ends as message 1.
                    JSONObject reply = new JSONObject(post(url, body));
                    // The success message uses the caller's what, so callers should pick values
                    // other than 0 and 1, which the failure paths send.
                    handler.obtainMessage(what, reply).sendToTarget();
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "request failed: " + url, e);
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private static String formBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null key or value drops that pair; for example {a="1 2", b=null} gives a=1+2,
                // since URLEncoder turns a space into +.
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so the wrapping only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            // Must be set before getOutputStream; it sends the exact Content-Length instead of
            // buffering or chunking the body.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            // getInputStream throws IOException for error statuses such as 404 or 500, so those
            // replies become message 1 and are not parsed.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                // The whole reply is held in memory and decoded as UTF-8 whatever charset the
                // server declares.
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** 当前是否有可用网络 */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppcationHome.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 登录成功时写入的 loadingInfo 是否还在 */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(new SharePreferenceUtil(AppcationHome.getInstance()).getString("loadingInfo", ""));
    }

    /** 应答的 state（字符串）；不是 JSON 时为 "-1" */
    public static String judge(String json, Context context) {
        if (json == null) {
            return "-1";
        }
        try {
            // optString turns a numeric state into text, so {"state":1} gives "1"; a reply without
            // state gives "-1", the same as invalid JSON.
            return new JSONObject(json).optString("state", "-1");
        } catch (JSONException e) {
            return "-1";
        }
    }

    /** 短提示；context 为空时用 Application */
    public static void showToast(Context context, String text) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context != null ? context : AppcationHome.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /** type 2：“mlgj”文件中 key 对应的字符串，没有时为 ""；其它 type 返回 null */
    public static Object getValue2(Context context, String key, int type) {
        if (type == 2) {
            return new SharePreferenceUtil(context).getString(key, "");
        }
        return null;
    }

    /** 下载服务 DownAPKService 是否在运行 */
    public static boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) AppcationHome.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Matches the fully qualified class name, so a service elsewhere with the same simple
            // name is not counted.
            if (DownAPKService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** className 是否为最前面任务的栈顶页面 */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is fetched; className must be fully qualified, as getClassName
        // returns it, e.g. com.sellenex.helinhuiguanjia.activity.MainActivity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }
}
